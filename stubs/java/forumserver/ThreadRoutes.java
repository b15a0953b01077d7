package forumserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Stand-in server endpoints of the thread screen: a thread's floors page by page in either order,
 * each with the URLs of its uploaded pictures ("pics"), with the forum path; replies (which tell
 * the thread's author through a "mypost" notice) and reports (kept under "reports").
 */
class ThreadRoutes {
    static final int PER_PAGE = 10;

    static void register(final ForumServer s) {
        s.route("thread/detail", req -> {
            JsonObject t = s.find("threads", "tid", req.get("tid"));
            if (t == null) {
                return ForumServer.fail(7, "帖子不存在或已被删除");
            }
            JsonArray posts = t.getAsJsonArray("posts");
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (int i = 0; i < posts.size(); i++) {
                JsonObject row = posts.get(i).getAsJsonObject().deepCopy();
                row.addProperty("floor", String.valueOf(i + 1));
                row.addProperty("urls", s.url() + "thread?tid=" + req.get("tid"));
                JsonArray pics = new JsonArray();
                for (String aid : (row.has("aids") ? row.get("aids").getAsString() : "").split(",")) {
                    if (!aid.isEmpty()) {
                        pics.add(s.url() + "img/upload_" + aid + ".png");
                    }
                }
                row.add("pics", pics);
                rows.add(row);
            }
            if ("desc".equals(req.get("order"))) {
                Collections.reverse(rows);
            }
            JsonObject data = ForumServer.page(rows, req.get("page"), PER_PAGE);
            data.add("forummsginfo", data.remove("forumlist"));
            data.add("navigation", navigation(s, t.get("fid").getAsString()));
            return ForumServer.ok(data);
        });
        s.route("thread/reply", req -> {
            String uid = s.uid(req);
            if (uid == null) {
                return ForumServer.fail(ForumServer.NOT_LOGGED_IN, "请先登录");
            }
            JsonObject t = s.find("threads", "tid", req.get("tid"));
            if (t == null) {
                return ForumServer.fail(7, "帖子不存在或已被删除");
            }
            JsonArray posts = t.getAsJsonArray("posts");
            String user = s.user(uid).get("username").getAsString();
            String message = req.get("message");
            // 回复某一楼时引用该楼
            for (int i = 0; i < posts.size(); i++) {
                JsonObject p = posts.get(i).getAsJsonObject();
                if (p.get("pid").getAsString().equals(req.get("replyPid"))) {
                    message = "回复 " + (i + 1) + "楼 " + p.get("author").getAsString() + "：" + message;
                }
            }
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            JsonObject post = new JsonObject();
            post.addProperty("pid", "r" + s.nextId());
            post.addProperty("author", user);
            post.addProperty("message", message);
            post.addProperty("dateline", now);
            post.addProperty("location", req.get("location"));
            post.addProperty("aids", req.get("aids"));
            posts.add(post);
            String owner = t.get("author").getAsString();
            JsonObject ownerRow = s.find("users", "username", owner);
            if (!owner.equals(user) && ownerRow != null) {
                JsonObject n = new JsonObject();
                n.add("uid", ownerRow.get("uid"));
                n.addProperty("type", "mypost");
                n.addProperty("author", user);
                n.addProperty("message", message);
                n.addProperty("dateline", now);
                n.add("tid", t.get("tid"));
                n.add("subject", t.get("subject"));
                n.addProperty("read", false);
                s.array("notices").add(n);
            }
            return ForumServer.reply(ForumServer.OK, "回复成功", null);
        });
        s.route("thread/report", req -> {
            String uid = s.uid(req);
            if (uid == null) {
                return ForumServer.fail(ForumServer.NOT_LOGGED_IN, "请先登录");
            }
            if (s.find("threads", "tid", req.get("tid")) == null) {
                return ForumServer.fail(7, "帖子不存在或已被删除");
            }
            JsonObject report = new JsonObject();
            report.addProperty("tid", req.get("tid"));
            report.addProperty("uid", uid);
            s.array("reports").add(report);
            return ForumServer.reply(ForumServer.OK, "举报成功", null);
        });
    }

    /** The category and the forums down to fid, e.g. [生活, 本地生活, 美食]. */
    static JsonArray navigation(ForumServer s, String fid) {
        List<String> names = new ArrayList<String>();
        String top = fid;
        for (JsonObject f = s.find("forums", "fid", fid); f != null;
                f = s.find("forums", "fid", f.get("parent").getAsString())) {
            names.add(0, f.get("title").getAsString());
            top = f.get("fid").getAsString();
        }
        for (JsonElement c : s.array("categories")) {
            if (c.getAsJsonObject().getAsJsonArray("forums").toString().contains("\"" + top + "\"")) {
                names.add(0, c.getAsJsonObject().get("name").getAsString());
            }
        }
        JsonArray nav = new JsonArray();
        for (String n : names) {
            nav.add(n);
        }
        return nav;
    }
}
