// Stand-in for the shop's API and the other hosts the app calls (PLAN.md section 3): answers on 127.0.0.1
// from routes by method and path, with the data of server/data.json.
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StandInServer {

    /** One request as received; header names in lower case, params from the query and a form body. */
    public static class Call {
        public final String method, path, query, body;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();

        Call(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath().replaceAll("/+", "/");
            query = exchange.getRequestURI().getRawQuery();
            body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
            addParams(query);
            if (String.valueOf(headers.get("content-type")).startsWith("application/x-www-form-urlencoded")) {
                addParams(body);
            }
        }

        private void addParams(String text) {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                params.putIfAbsent(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    /** What a route answers: a status code and a JSON (or empty) body. */
    public static class Reply {
        public final int code;
        public final String body;

        public Reply(int code, Object body) {
            this.code = code;
            this.body = body == null ? "" : body.toString();
        }
    }

    public interface Route {
        Reply answer(Call call) throws Exception;
    }

    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final JsonObject data;
    private HttpServer server;

    public StandInServer() {
        try (InputStreamReader in = new InputStreamReader(
                StandInServer.class.getResourceAsStream("/server/data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        route("*", "/echo", this::echo);
        CartRoutes.register(this);
        ProductRoutes.register(this);
        VideoRoutes.register(this);
        HomeRoutes.register(this);
        StorylyRoutes.register(this);
        PaymentRoutes.register(this);
    }

    /** Adds a route: method ("*" for any) and the end of the path, so any host and base path match. */
    public void route(String method, String pathEnd, Route route) {
        routes.put(method + " " + pathEnd, route);
    }

    /** This server's data, loaded fresh from data.json for each server. */
    public JsonObject getData() {
        return data;
    }

    public int start() throws IOException {
        return start(0);
    }

    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return getPort();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The address to store as the app's server (SharedPreferencesManager.setServerIp). */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(exchange);
            Route route = null;
            int best = -1;
            for (Map.Entry<String, Route> entry : routes.entrySet()) {
                String[] key = entry.getKey().split(" ", 2);
                if ((key[0].equals("*") || key[0].equals(call.method)) && call.path.endsWith(key[1])
                        && key[1].length() > best) {
                    route = entry.getValue();
                    best = key[1].length();
                }
            }
            reply = route == null ? new Reply(404, error("no route for " + call.method + " " + call.path))
                    : route.answer(call);
        } catch (Exception e) {
            reply = new Reply(500, error(String.valueOf(e)));
        }
        byte[] bytes = reply.code == 204 ? new byte[0] : reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("errors", message);
        return error;
    }

    /** Answers with what it received; ?status= (default from data.json) sets the status code. */
    private Reply echo(Call call) {
        JsonObject echo = new JsonObject();
        echo.addProperty("method", call.method);
        echo.addProperty("path", call.path);
        echo.addProperty("query", call.query);
        echo.addProperty("body", call.body);
        JsonObject headers = new JsonObject();
        call.headers.forEach(headers::addProperty);
        echo.add("headers", headers);
        String status = call.params.get("status");
        return new Reply(status != null ? Integer.parseInt(status) : data.getAsJsonObject("echo").get("status").getAsInt(), echo);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stand-in server at " + server.getUrl());
    }
}
