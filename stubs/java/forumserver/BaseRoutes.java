package forumserver;

import com.google.gson.JsonObject;

/**
 * Stand-in server endpoints of the base part: login against the seeded users.
 */
class BaseRoutes {
    static void register(final ForumServer s) {
        s.route("login", req -> {
            for (com.google.gson.JsonElement e : s.db.getAsJsonArray("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u.get("username").getAsString().equals(req.get("username"))) {
                    if (!u.get("password").getAsString().equals(req.get("password"))) {
                        break;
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
                }
            }
            return ForumServer.fail(3, "用户名或密码错误");
        });
    }
}
