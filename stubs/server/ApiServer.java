/*
 * Stand-in for the API server, which is the maker's and can't be had here: a small working
 * replacement that answers from data.json beside it (users, channels, DVR and radio entries) and
 * serves the streams and logos in the folders beside it. Run it from the project's root:
 *   java -cp gson.jar stubs/server/ApiServer.java [port]    (port 8080 unless given)
 */
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ApiServer {

    static final Path DIR = Paths.get("stubs", "server");
    static JsonObject data;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        data = new JsonParser().parse(Files.readString(DIR.resolve("data.json"))).getAsJsonObject();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ApiServer::handle);
        server.start();
        System.out.println("API server stand-in on http://localhost:" + port + "/");
    }

    static void handle(HttpExchange exchange) throws IOException {
        // The URLs that it hands out point at this server, as the client reached it.
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        switch (path[0]) {
            case "app":
                JsonObject app = new JsonObject();
                app.add("channels", entries("channels", base, "feedUrl", "/channel/"));
                app.add("dvrs", entries("dvrs", base, "feedUrl", "/dvr/"));
                app.add("radios", entries("radios", base, "streamUrl", "/streams/"));
                app.addProperty("annonceURL", base + "/ad");
                send(exchange, 200, app);
                break;
            case "channel":
            case "dvr":
                details(exchange, base, path);
                break;
            case "ad":
                String query = exchange.getRequestURI().getQuery();
                JsonObject user = user(query == null ? "" : query.replaceFirst("^userId=", ""), null, null);
                send(exchange, 200, user != null ? user.get("ad") : message("ad", "no"));
                break;
            case "streams":
            case "logos":
                Path file = DIR.resolve(path[0]).resolve(path.length > 1 ? path[1] : "");
                if (!Files.isRegularFile(file)) {
                    send(exchange, 404, message("error", "no such file"));
                    return;
                }
                String name = file.toString();
                exchange.getResponseHeaders().set("Content-Type", name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl"
                        : name.endsWith(".ts") ? "video/mp2t" : "image/png");
                send(exchange, 200, Files.readAllBytes(file));
                break;
            default:
                send(exchange, 404, message("error", "not found"));
        }
    }

    // A channel's or DVR entry's details at its feed URL/userId/hash, with the access token in
    // the Authorization header.
    static void details(HttpExchange exchange, String base, String[] path) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        if (path.length != 4 || user(path[2], path[3], token) == null) {
            send(exchange, 401, message("error", "unknown user, hash or token"));
            return;
        }
        for (JsonElement element : data.getAsJsonArray(path[0].equals("channel") ? "channels" : "dvrs")) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.get("number").getAsString().equals(path[1])) {
                JsonObject item = new JsonObject();
                item.addProperty("channelID", entry.get("number").getAsString());
                item.addProperty("title", entry.get("title").getAsString());
                item.addProperty("streamUrl", base + "/streams/" + entry.get("stream").getAsString());
                JsonArray channels = new JsonArray();
                channels.add(item);
                JsonObject details = new JsonObject();
                details.add("channels", channels);
                send(exchange, 200, details);
                return;
            }
        }
        send(exchange, 404, message("error", "unknown channel"));
    }

    // The user with that id, and with that hash and token where they are given.
    static JsonObject user(String id, String hash, String token) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("id").getAsString().equals(id)
                    && (hash == null || user.get("hash").getAsString().equals(hash))
                    && (hash == null || user.get("accessToken").getAsString().equals(token))) {
                return user;
            }
        }
        return null;
    }

    static JsonArray entries(String list, String base, String urlName, String urlPath) {
        JsonArray items = new JsonArray();
        for (JsonElement element : data.getAsJsonArray(list)) {
            JsonObject entry = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("channelID", entry.get("number").getAsString());
            item.addProperty("title", entry.get("title").getAsString());
            if (entry.has("category")) {
                item.addProperty("category", entry.get("category").getAsString());
            }
            item.addProperty("thumbUrl", base + "/logos/" + entry.get("logo").getAsString());
            item.addProperty(urlName, base + urlPath + entry.get(urlName.equals("feedUrl") ? "number" : "stream").getAsString());
            items.add(item);
        }
        return items;
    }

    static JsonObject message(String name, String value) {
        JsonObject message = new JsonObject();
        message.addProperty(name, value);
        return message;
    }

    static void send(HttpExchange exchange, int code, JsonElement body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, code, body.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
