package forumserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in server endpoints of the home tab: ads by slot (home.ads) and their click counts,
 * threads by focus type with paging, and the chat unread count (home.chats) for a chat token.
 */
class HomeRoutes {
    static void register(final ForumServer s) {
        final JsonObject home = s.db.getAsJsonObject("home");
        s.route("ads", req -> {
            JsonArray ads = new JsonArray();
            for (JsonElement e : home.getAsJsonArray("ads")) {
                if (e.getAsJsonObject().get("pos").getAsString().equals(req.get("pos"))) {
                    ads.add(e);
                }
            }
            return ForumServer.ok(ads);
        });
        s.route("ads/click", req -> {
            for (JsonElement e : home.getAsJsonArray("ads")) {
                JsonObject ad = e.getAsJsonObject();
                if (ad.get("adID").getAsString().equals(req.get("id"))) {
                    ad.addProperty("clicks", ad.get("clicks").getAsInt() + 1);
                    return ForumServer.ok(null);
                }
            }
            return ForumServer.fail(7, "广告不存在");
        });
        s.route("focus/posts", req -> {
            // new: newest; hot: most replies; reply: latest reply; digest: digest only; "": with pictures
            String type = req.get("type");
            Comparator<JsonObject> order;
            if (type.equals("hot")) {
                order = Comparator.comparingInt(t -> -t.getAsJsonArray("posts").size());
            } else if (type.equals("reply")) {
                order = Comparator.comparing((JsonObject t) -> lastPost(t).get("dateline").getAsString()).reversed();
            } else if (type.equals("new") || type.equals("digest") || type.isEmpty()) {
                order = Comparator.comparing((JsonObject t) -> t.get("dateline").getAsString()).reversed();
            } else {
                return ForumServer.fail(7, "未知的类型");
            }
            List<JsonObject> threads = new ArrayList<JsonObject>();
            for (JsonElement e : s.array("threads")) {
                JsonObject t = e.getAsJsonObject();
                if (!(type.equals("digest") && !t.get("digest").getAsBoolean())
                        && !(type.isEmpty() && !t.get("pic").getAsBoolean())) {
                    threads.add(t);
                }
            }
            threads.sort(order);
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject t : threads) {
                rows.add(ForumServer.threadRow(t));
            }
            JsonObject data = ForumServer.page(rows, req.get("page"), 10);
            if (data.getAsJsonArray("forumlist").size() == 0) {
                return ForumServer.fail(5, "暂无帖子");
            }
            return ForumServer.ok(data);
        });
        s.route("chat/unread", req -> {
            JsonObject user = req.get("ry_token").isEmpty() ? null : s.find("users", "ry_token", req.get("ry_token"));
            if (user == null) {
                return ForumServer.fail(ForumServer.NOT_LOGGED_IN, "聊天未连接");
            }
            int unread = 0;
            for (JsonElement e : home.getAsJsonArray("chats")) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("to").getAsString().equals(user.get("im_name").getAsString()) && !m.get("read").getAsBoolean()) {
                    unread++;
                }
            }
            return ForumServer.ok(new JsonPrimitive(unread));
        });
    }

    private static JsonObject lastPost(JsonObject thread) {
        JsonArray posts = thread.getAsJsonArray("posts");
        return posts.get(posts.size() - 1).getAsJsonObject();
    }
}
