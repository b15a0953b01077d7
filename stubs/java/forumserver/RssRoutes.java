package forumserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in server endpoints of the resource tab's RSS items (seed key "rss"): the list and one
 * item by id and category.
 */
class RssRoutes {
    static void register(final ForumServer s) {
        final JsonArray items = s.db.getAsJsonObject("rss").getAsJsonArray("list");
        s.route("rss/list", req -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : items) {
                JsonObject row = new JsonObject();
                for (String k : new String[]{"id", "title", "categoryId"}) {
                    row.add(k, e.getAsJsonObject().get(k));
                }
                rows.add(row);
            }
            return ForumServer.ok(rows);
        });
        s.route("rss/detail", req -> {
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                if (item.get("id").getAsString().equals(req.get("id"))
                        && item.get("categoryId").getAsString().equals(req.get("categoryId"))) {
                    return ForumServer.ok(item);
                }
            }
            return ForumServer.fail(7, "资源不存在");
        });
    }
}
