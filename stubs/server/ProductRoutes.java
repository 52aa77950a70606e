// Stand-in server routes of the product detail screen: GET .../designs/<id> answers that design from data.json
// "designs"; an unknown id has no route (404).
package server;

import com.google.gson.JsonObject;

public class ProductRoutes {

    public static void register(StandInServer server) {
        JsonObject designs = server.getData().getAsJsonObject("designs");
        for (String id : designs.keySet()) {
            server.route("GET", "/designs/" + id, call -> new StandInServer.Reply(200, designs.get(id)));
        }
    }
}
