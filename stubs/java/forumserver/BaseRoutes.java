package forumserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Stand-in server endpoints shared by every part: login against the seeded users, adding or
 * deleting a favourite (a forum or a thread: fids and tids never collide, so the id tells), and the
 * picture upload (multipart "file") that replies and new threads attach by aid.
 */
class BaseRoutes {
    static void register(final ForumServer s) {
        s.route("login", req -> {
            JsonObject u = s.find("users", "username", req.get("username"));
            if (u == null || !u.get("password").getAsString().equals(req.get("password"))) {
                return ForumServer.fail(3, "用户名或密码错误");
            }
            String token = "tk" + u.get("uid").getAsString() + "-" + s.nextId();
            s.sessions.put(token, u.get("uid").getAsString());
            JsonObject data = new JsonObject();
            data.addProperty("uid", u.get("uid").getAsString());
            data.addProperty("username", u.get("username").getAsString());
            data.addProperty("token", token);
            String avatar = u.get("avatar").getAsString();
            data.addProperty("avatar", avatar.isEmpty() ? "" : s.url() + avatar);
            for (String k : new String[]{"im_name", "im_token", "ry_token"}) {
                data.add(k, u.get(k));
            }
            return ForumServer.ok(data);
        });
        s.route("favorite/add", req -> {
            String uid = s.uid(req);
            if (uid == null) {
                return ForumServer.fail(ForumServer.NOT_LOGGED_IN, "请先登录");
            }
            String id = req.get("id");
            String kind = s.find("forums", "fid", id) != null ? "forum"
                    : s.find("threads", "tid", id) != null ? "thread" : null;
            if (kind == null) {
                return ForumServer.fail(7, "收藏的内容不存在");
            }
            for (JsonElement e : s.array("favorites")) {
                JsonObject f = e.getAsJsonObject();
                if (f.get("uid").getAsString().equals(uid) && f.get("id").getAsString().equals(id)) {
                    return ForumServer.fail(4100, "已收藏");
                }
            }
            JsonObject fav = new JsonObject();
            fav.addProperty("favid", String.valueOf(s.nextId()));
            fav.addProperty("uid", uid);
            fav.addProperty("id", id);
            fav.addProperty("kind", kind);
            s.array("favorites").add(fav);
            return ForumServer.reply(ForumServer.OK, "收藏成功", null);
        });
        s.route("upload", req -> {
            if (s.uid(req) == null) {
                return ForumServer.fail(ForumServer.NOT_LOGGED_IN, "请先登录");
            }
            String boundary = "--" + req.contentType.substring(req.contentType.indexOf("boundary=") + 9);
            String body = new String(req.body, StandardCharsets.ISO_8859_1);
            int start = body.indexOf("\r\n\r\n", body.indexOf("name=\"file\"")) + 4;
            int end = body.indexOf("\r\n" + boundary, start);
            if (start < 4 || end < 0) {
                return ForumServer.fail(5, "上传失败");
            }
            String aid = String.valueOf(s.nextId());
            s.files.put("img/upload_" + aid + ".png", Arrays.copyOfRange(req.body, start, end));
            JsonObject data = new JsonObject();
            data.addProperty("aid", aid);
            return ForumServer.ok(data);
        });
        s.route("favorite/delete", req -> {
            String uid = s.uid(req);
            if (uid == null) {
                return ForumServer.fail(ForumServer.NOT_LOGGED_IN, "请先登录");
            }
            int removed = 0;
            for (String favid : req.get("favids").split(",")) {
                for (Iterator<JsonElement> it = s.array("favorites").iterator(); it.hasNext(); ) {
                    JsonObject f = it.next().getAsJsonObject();
                    if (f.get("uid").getAsString().equals(uid) && f.get("favid").getAsString().equals(favid)) {
                        it.remove();
                        removed++;
                    }
                }
            }
            return removed == 0 ? ForumServer.fail(4103, "收藏不存在")
                    : ForumServer.reply(ForumServer.OK, "已取消收藏", null);
        });
    }
}
