package forumserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in server endpoints for posting: the forum and theme tree the editor picks from, and a
 * new thread, which then heads its forum's list and the newest-first order.
 */
class PostRoutes {
    static void register(final ForumServer s) {
        s.route("forum/tree", req -> {
            JsonArray rows = new JsonArray();
            for (JsonElement c : s.array("categories")) {
                String name = c.getAsJsonObject().get("name").getAsString();
                rows.add(row(name, "", 0, true, "category", name, ""));
                for (JsonElement fid : c.getAsJsonObject().getAsJsonArray("forums")) {
                    addForum(s, rows, s.find("forums", "fid", fid.getAsString()), 1, "");
                }
            }
            return ForumServer.ok(rows);
        });
        s.route("thread/new", req -> {
            String uid = s.uid(req);
            if (uid == null) {
                return ForumServer.fail(5, "请先登录");
            }
            if (s.find("forums", "fid", req.get("fid")) == null) {
                return ForumServer.fail(5, "版块不存在");
            }
            if (req.get("subject").trim().isEmpty() || req.get("message").trim().isEmpty()) {
                return ForumServer.fail(5, "标题和内容不能为空");
            }
            int tid = 0;
            int pid = 0;
            String last = "";
            for (JsonElement e : s.array("threads")) {
                JsonObject t = e.getAsJsonObject();
                tid = Math.max(tid, ForumServer.parseInt(t.get("tid").getAsString()));
                last = t.get("dateline").getAsString().compareTo(last) > 0 ? t.get("dateline").getAsString() : last;
                for (JsonElement p : t.getAsJsonArray("posts")) {
                    pid = Math.max(pid, ForumServer.parseInt(p.getAsJsonObject().get("pid").getAsString()));
                }
            }
            String dateline = after(last);
            String author = s.user(uid).get("username").getAsString();
            JsonObject post = new JsonObject();
            post.addProperty("pid", String.valueOf(pid + 1));
            post.addProperty("author", author);
            post.addProperty("message", req.get("message"));
            post.addProperty("dateline", dateline);
            post.addProperty("location", req.get("location"));
            post.addProperty("aids", req.get("aids"));
            JsonObject thread = new JsonObject();
            thread.addProperty("tid", String.valueOf(tid + 1));
            thread.addProperty("fid", req.get("fid"));
            thread.addProperty("typeid", req.get("typeid"));
            thread.addProperty("subject", req.get("subject"));
            thread.addProperty("author", author);
            thread.addProperty("dateline", dateline);
            thread.addProperty("digest", false);
            thread.addProperty("pic", !req.get("aids").isEmpty());
            thread.add("posts", new JsonArray());
            thread.getAsJsonArray("posts").add(post);
            s.array("threads").asList().add(0, thread);
            JsonObject data = new JsonObject();
            data.addProperty("tid", String.valueOf(tid + 1));
            return ForumServer.reply(ForumServer.OK, "发帖成功", data);
        });
    }

    /** A forum row, then its theme rows, then its sub-forums one level deeper. */
    private static void addForum(ForumServer s, JsonArray rows, JsonObject forum, int node, String parentPath) {
        String fid = forum.get("fid").getAsString();
        String path = parentPath + forum.get("title").getAsString();
        JsonArray types = forum.getAsJsonArray("types");
        JsonArray subs = forum.getAsJsonArray("subs");
        rows.add(row(forum.get("title").getAsString(), fid, node, types.size() + subs.size() > 0,
                node == 1 ? "forum" : "sub", path, ""));
        for (JsonElement t : types) {
            JsonObject type = t.getAsJsonObject();
            rows.add(row(type.get("title").getAsString(), fid, node + 1, false, "",
                    path + " > " + type.get("title").getAsString(), type.get("typeid").getAsString()));
        }
        for (JsonElement sub : subs) {
            addForum(s, rows, s.find("forums", "fid", sub.getAsString()), node + 1, path + " > ");
        }
    }

    private static JsonObject row(String title, String fid, int node, boolean hasChild, String type, String path,
                                  String typeid) {
        JsonObject r = new JsonObject();
        r.addProperty("title", title);
        r.addProperty("fid", fid);
        r.addProperty("node", node);
        r.addProperty("hasChild", hasChild);
        r.addProperty("type", type);
        r.addProperty("path", path);
        r.addProperty("typeid", typeid);
        return r;
    }

    /** One minute after the given "yyyy-MM-dd HH:mm" time. */
    private static String after(String dateline) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            return f.format(new Date(f.parse(dateline).getTime() + 60000));
        } catch (ParseException e) {
            return f.format(new Date());
        }
    }
}
