package forumserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Stand-in endpoints of the thread list: a forum's threads by page and type, with its thread
 * types and sub-forums; the user's favourite forums. Forums marked "login" (seed key "list")
 * answer 16 to a request without a valid token.
 */
class ListRoutes {
    static void register(final ForumServer s) {
        s.route("forum/threads", req -> {
            String fid = req.get("fid");
            JsonObject forum = forum(s, fid);
            if (forum == null) {
                return ForumServer.fail(7, "版块不存在");
            }
            if (forum.has("login") && s.uid(req) == null) {
                return ForumServer.fail(ForumServer.NOT_LOGGED_IN, "请先登录");
            }
            String type = req.get("typeid");
            JsonObject data = ForumServer.page(threads(s, t -> t.get("fid").getAsString().equals(fid)
                    && (type.isEmpty() || t.get("typeid").getAsString().equals(type))), req.get("page"), 10);
            JsonArray types = new JsonArray();
            for (JsonElement e : forum.getAsJsonArray("types")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                String id = t.get("typeid").getAsString();
                t.addProperty("nums", String.valueOf(threads(s, th -> th.get("fid").getAsString().equals(fid)
                        && th.get("typeid").getAsString().equals(id)).size()));
                types.add(t);
            }
            data.add("threadtypes", types);
            JsonArray subs = new JsonArray();
            for (JsonElement e : forum.getAsJsonArray("subs")) {
                subs.add(brief(forum(s, e.getAsString())));
            }
            data.add("subforumlist", subs);
            return ForumServer.ok(data);
        });
        s.route("forum/favforums", req -> {
            String uid = s.uid(req);
            if (uid == null) {
                return ForumServer.fail(ForumServer.NOT_LOGGED_IN, "请先登录");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : s.array("favorites")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("uid").getAsString().equals(uid) && f.get("kind").getAsString().equals("forum")) {
                    JsonObject row = brief(forum(s, f.get("id").getAsString()));
                    row.add("favid", f.get("favid"));
                    list.add(row);
                }
            }
            return list.size() == 0 ? ForumServer.fail(7, "没有收藏记录") : ForumServer.ok(list);
        });
    }

    /** A shared forum or one of the seed key "list", or null. */
    static JsonObject forum(ForumServer s, String fid) {
        JsonObject forum = s.find("forums", "fid", fid);
        for (JsonElement e : s.db.getAsJsonObject("list").getAsJsonArray("forums")) {
            if (e.getAsJsonObject().get("fid").getAsString().equals(fid)) {
                forum = e.getAsJsonObject();
            }
        }
        return forum;
    }

    /** A forum as a list row: fid, title, todayposts. */
    static JsonObject brief(JsonObject forum) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"fid", "title", "todayposts"}) {
            row.add(k, forum.get(k));
        }
        return row;
    }

    /** The kept threads as list rows, newest first (among equal times, the later added first). */
    static List<JsonObject> threads(ForumServer s, Predicate<JsonObject> keep) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonElement e : s.array("threads")) {
            if (keep.test(e.getAsJsonObject())) {
                rows.add(0, ForumServer.threadRow(e.getAsJsonObject()));
            }
        }
        rows.sort(Comparator.comparing((JsonObject r) -> r.get("dateline").getAsString()).reversed());
        return rows;
    }
}
