package forumserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in endpoints of the Me tab: the caller's own or favourite threads, the notices (the seeded
 * pm notices under me.notices, plus the "mypost" ones that a reply to one's thread adds to the state
 * array "notices") and the daily sign-in, whose dates live in the state under me.signs (uid -> date).
 */
class MeRoutes {
    static final int ALREADY_SIGNED = 4101;

    static void register(final ForumServer s) {
        final JsonObject me = s.db.getAsJsonObject("me");
        final JsonObject signs = new JsonObject();
        me.add("signs", signs);
        s.route("my/threads", req -> {
            String uid = s.uid(req);
            if (uid == null) {
                return ForumServer.fail(ForumServer.NOT_LOGGED_IN, "请先登录");
            }
            List<JsonObject> rows = new ArrayList<JsonObject>();
            if ("fav".equals(req.get("kind"))) {
                for (JsonElement e : s.array("favorites")) {
                    JsonObject f = e.getAsJsonObject();
                    if (f.get("uid").getAsString().equals(uid) && f.get("kind").getAsString().equals("thread")) {
                        rows.add(ForumServer.threadRow(s.find("threads", "tid", f.get("id").getAsString())));
                    }
                }
            } else {
                String name = s.user(uid).get("username").getAsString();
                for (JsonElement e : s.array("threads")) {
                    if (e.getAsJsonObject().get("author").getAsString().equals(name)) {
                        rows.add(ForumServer.threadRow(e.getAsJsonObject()));
                    }
                }
            }
            return ForumServer.ok(ForumServer.page(rows, req.get("page"), 20));
        });
        s.route("notice/count", req -> {
            String uid = s.uid(req);
            if (uid == null) {
                return ForumServer.fail(ForumServer.NOT_LOGGED_IN, "请先登录");
            }
            int mypost = 0;
            int pm = 0;
            for (JsonObject n : notices(s, me, uid)) {
                if (!n.get("read").getAsBoolean()) {
                    if (n.get("type").getAsString().equals("pm")) {
                        pm++;
                    } else {
                        mypost++;
                    }
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("mypost", mypost);
            data.addProperty("pm", pm);
            return ForumServer.ok(data);
        });
        // Newest first; listing marks them all read.
        s.route("notice/list", req -> {
            String uid = s.uid(req);
            if (uid == null) {
                return ForumServer.fail(ForumServer.NOT_LOGGED_IN, "请先登录");
            }
            JsonArray list = new JsonArray();
            for (JsonObject n : notices(s, me, uid)) {
                list.add(n.deepCopy());
                n.addProperty("read", true);
            }
            return ForumServer.ok(list);
        });
        s.route("sign", req -> {
            String uid = s.uid(req);
            if (uid == null) {
                return ForumServer.fail(ForumServer.NOT_LOGGED_IN, "请先登录");
            }
            String today = LocalDate.now().toString();
            if (signs.has(uid) && signs.get(uid).getAsString().equals(today)) {
                return ForumServer.fail(ALREADY_SIGNED, "今天已签到");
            }
            signs.addProperty(uid, today);
            JsonObject data = new JsonObject();
            data.addProperty("signdate", today);
            return ForumServer.reply(ForumServer.OK, "签到成功", data);
        });
    }

    /** The user's notices, newest (last added) first. */
    private static List<JsonObject> notices(ForumServer s, JsonObject me, String uid) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        JsonArray all = new JsonArray();
        all.addAll(me.getAsJsonArray("notices"));
        all.addAll(s.array("notices"));
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                list.add(0, e.getAsJsonObject());
            }
        }
        return list;
    }
}
