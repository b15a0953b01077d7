package forumserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Stand-in server endpoint of the jokes (seed key "jokes": type -> jokes): one page of a type's
 * jokes with the page count; page 0 or less is page 1, an unknown type has none.
 */
class JokesRoutes {
    static final int PER_PAGE = 10;

    static void register(final ForumServer s) {
        s.route("joke/list", req -> {
            JsonArray all = s.db.getAsJsonObject("jokes").getAsJsonArray(req.get("type"));
            if (all == null) {
                all = new JsonArray();
            }
            int now = Math.max(1, ForumServer.parseInt(req.get("page")));
            JsonArray list = new JsonArray();
            for (int i = (now - 1) * PER_PAGE; i < Math.min(all.size(), now * PER_PAGE); i++) {
                list.add(all.get(i));
            }
            JsonObject data = new JsonObject();
            data.addProperty("currentPage", now);
            data.addProperty("totalPages", Math.max(1, (all.size() + PER_PAGE - 1) / PER_PAGE));
            data.add("list", list);
            return ForumServer.ok(data);
        });
    }
}
