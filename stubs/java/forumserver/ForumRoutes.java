package forumserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in endpoints of the forum tab: the categories with their forums (4104 when no category
 * holds a forum), and thread search by words in the title.
 */
class ForumRoutes {
    static void register(final ForumServer s) {
        s.route("forum/list", req -> {
            JsonArray cats = new JsonArray();
            int forums = 0;
            for (JsonElement e : s.array("categories")) {
                JsonArray rows = new JsonArray();
                for (JsonElement fid : e.getAsJsonObject().getAsJsonArray("forums")) {
                    rows.add(ListRoutes.brief(s.find("forums", "fid", fid.getAsString())));
                }
                forums += rows.size();
                JsonObject cat = new JsonObject();
                cat.add("name", e.getAsJsonObject().get("name"));
                cat.add("forums", rows);
                cats.add(cat);
            }
            if (forums == 0) {
                return ForumServer.fail(4104, "暂无版块");
            }
            JsonObject data = new JsonObject();
            data.add("catlist", cats);
            return ForumServer.ok(data);
        });
        s.route("forum/search", req -> ForumServer.ok(ForumServer.page(ListRoutes.threads(s,
                t -> t.get("subject").getAsString().contains(req.get("keywords"))), req.get("page"), 20)));
    }
}
