package forumserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in server endpoints of the life tab's deals (seed key "deals"): the list and one deal.
 */
class DealsRoutes {
    static void register(final ForumServer s) {
        final JsonArray deals = s.db.getAsJsonObject("deals").getAsJsonArray("list");
        s.route("plaza/list", req -> {
            JsonArray rows = new JsonArray();
            for (JsonElement e : deals) {
                JsonObject row = new JsonObject();
                for (String k : new String[]{"id", "title", "dateline"}) {
                    row.add(k, e.getAsJsonObject().get(k));
                }
                rows.add(row);
            }
            return ForumServer.ok(rows);
        });
        s.route("plaza/content", req -> {
            for (JsonElement e : deals) {
                if (e.getAsJsonObject().get("id").getAsString().equals(req.get("id"))) {
                    return ForumServer.ok(e);
                }
            }
            return ForumServer.fail(7, "优惠不存在");
        });
    }
}
