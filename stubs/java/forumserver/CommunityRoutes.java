package forumserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in server endpoints of the community tab, from the seed's "community" key: the plaza's
 * sections (plaza), one star's fortune (star/fortune?id=0..11) and picture lists
 * (plaza/pics?ids=a,b, in the order asked; unknown ids are left out).
 */
class CommunityRoutes {
    static void register(final ForumServer s) {
        final JsonObject c = s.db.getAsJsonObject("community");
        s.route("plaza", req -> ForumServer.ok(c.get("plaza")));
        s.route("star/fortune", req -> {
            JsonArray stars = c.getAsJsonArray("stars");
            int id = ForumServer.parseInt(req.get("id"));
            if (!req.get("id").matches("\\d+") || id >= stars.size()) {
                return ForumServer.fail(7, "没有这个星座");
            }
            return ForumServer.ok(stars.get(id));
        });
        s.route("plaza/pics", req -> {
            JsonArray lists = new JsonArray();
            for (String id : req.get("ids").split(",")) {
                for (JsonElement e : c.getAsJsonArray("pics")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                        lists.add(e);
                    }
                }
            }
            return ForumServer.ok(lists);
        });
    }
}
