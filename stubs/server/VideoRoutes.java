// Stand-in routes for the video service (render_video) and the YouTube Data API's videos list, from the
// "video_live" and "youtube" entries of data.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import server.StandInServer.Reply;

public class VideoRoutes {

    public static void register(StandInServer server) {
        // A video's details list by video_id; an unknown video has none, nor has a wrong X-Api-Key (401).
        server.route("POST", "/render_video/", call -> {
            JsonObject live = server.getData().getAsJsonObject("video_live");
            if (!live.get("token").getAsString().equals(call.headers.get("x-api-key"))) return new Reply(401, new JsonArray());
            String videoId = JsonParser.parseString(call.body).getAsJsonObject().get("video_id").getAsString();
            JsonElement details = live.getAsJsonObject("videos").get(videoId);
            return new Reply(200, details == null ? new JsonArray() : details);
        });
        // The videos of the comma-separated ids that are known; a wrong key gets YouTube's 400 error.
        server.route("GET", "/youtube/v3/videos", call -> {
            JsonObject youtube = server.getData().getAsJsonObject("youtube");
            JsonObject answer = new JsonObject();
            if (!youtube.get("key").getAsString().equals(call.params.get("key"))) {
                JsonObject error = new JsonObject();
                error.addProperty("code", 400);
                error.addProperty("message", "API key not valid. Please pass a valid API key.");
                error.add("errors", new JsonArray());
                answer.add("error", error);
                return new Reply(400, answer);
            }
            JsonArray items = new JsonArray();
            for (String id : call.params.getOrDefault("id", "").split(",")) {
                JsonElement snippet = youtube.getAsJsonObject("videos").get(id);
                if (snippet != null) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", id);
                    item.add("snippet", snippet);
                    items.add(item);
                }
            }
            answer.addProperty("kind", "youtube#videoListResponse");
            answer.add("items", items);
            return new Reply(200, answer);
        });
    }
}
