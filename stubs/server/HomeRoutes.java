// Stand-in routes of the shop's home API: the tabs, and a tab's boards in pages without the stories already seen.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class HomeRoutes {

    static void register(StandInServer server) {
        server.route("GET", "/tabs", call -> tabs(server.getData()));
        server.route("GET", "/tab_boards", call -> boards(server.getData(), call));
    }

    /** The tabs; 204 when there are none. */
    public static StandInServer.Reply tabs(JsonObject data) {
        JsonArray tabs = data.getAsJsonObject("home").getAsJsonArray("tabs");
        JsonObject body = new JsonObject();
        body.add("tabs", tabs);
        return new StandInServer.Reply(tabs.size() == 0 ? 204 : 200, body);
    }

    /** Page `page` of tab `tab_id`'s boards; story items whose id is in visited_sc[] are left out. */
    public static StandInServer.Reply boards(JsonObject data, StandInServer.Call call) {
        JsonObject home = data.getAsJsonObject("home");
        JsonArray all = home.getAsJsonObject("boards").getAsJsonArray(String.valueOf(call.params.get("tab_id")));
        if (all == null)
            return new StandInServer.Reply(404, "{\"errors\":\"no such tab\"}");
        Set<String> visited = new HashSet<>();
        for (String pair : String.valueOf(call.query).split("&"))
            if (pair.startsWith("visited_sc[]=") || pair.startsWith("visited_sc%5B%5D="))
                visited.add(URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8));
        int perPage = home.get("per_page").getAsInt();
        int page = Integer.parseInt(call.params.getOrDefault("page", "1"));
        int total = Math.max(1, (all.size() + perPage - 1) / perPage);
        if (page < 1 || page > total)
            return new StandInServer.Reply(204, "");
        JsonArray widgets = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(all.size(), page * perPage); i++) {
            JsonObject widget = all.get(i).getAsJsonObject().deepCopy();
            JsonArray items = new JsonArray();
            for (JsonElement item : widget.getAsJsonArray("board_items"))
                if (!"stories".equals(widget.get("type").getAsString()) || !visited.contains(item.getAsJsonObject().get("id").getAsString()))
                    items.add(item);
            widget.add("board_items", items);
            widgets.add(widget);
        }
        JsonObject body = new JsonObject();
        body.add("homepage_widgets", widgets);
        body.addProperty("total_pages", total);
        body.addProperty("next_page", page < total ? page + 1 : null);
        return new StandInServer.Reply(200, body);
    }
}
