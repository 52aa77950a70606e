// Stand-in for the Storyly tracker's traffic endpoint: keeps each event posted with the configured token under
// "storyly" -> "events" in the server's data; a body without payload.event_type gets 400.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class StorylyRoutes {

    public static void register(StandInServer server) {
        JsonObject storyly = server.getData().getAsJsonObject("storyly");
        server.route("POST", "/traffic/" + storyly.get("token").getAsString(), call -> {
            JsonElement body = JsonParser.parseString(call.body);
            JsonObject event = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            if (!event.has("payload") || !event.getAsJsonObject("payload").has("event_type"))
                return new StandInServer.Reply(400, "{\"error\":\"payload.event_type is missing\"}");
            JsonArray events = storyly.getAsJsonArray("events");
            synchronized (events) {
                events.add(event);
                return new StandInServer.Reply(200, "{\"status\":\"ok\",\"events\":" + events.size() + "}");
            }
        });
    }
}
