/*
 * Every request goes through handle, which builds its replies from store, read once in the
 * constructor; start must run before getBaseUrl or any request, since picture addresses are built
 * from the bound port.
 */
package com.rennovio.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the web services the app talks to, as one small HTTP server on this machine that
 * answers from its own store (web/store.json and the pictures beside it):
 * GET /artist?name=N, an artist's biography and picture addresses (404 for an unknown artist);
 * GET /trending, the trending videos as {"items": [{"id", "snippet": {...}}]};
 * POST /feedback, a feedback row as JSON, kept in received;
 * GET /image/F, a picture of the store.
 */
public class WebServices {
    public final File folder;
    public final JsonObject store;
    public final List<JsonObject> received = new ArrayList<>();
    public HttpServer server;

    public WebServices(File folder) throws IOException {
        this.folder = folder;
        try (Reader reader = new InputStreamReader(Files.newInputStream(new File(folder, "store.json").toPath()), StandardCharsets.UTF_8)) {
            store = new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    /**
     * Starts on a free port of the loopback address and returns the base address.
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return getBaseUrl();
    }

    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public final void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/artist")) {
                // A query without a leading name= is decoded whole as the name, and the first
                // artist matching it case-insensitively is returned.
                String name = URLDecoder.decode(exchange.getRequestURI().getRawQuery().replaceFirst("^name=", ""), "UTF-8");
                for (JsonElement artist : store.getAsJsonArray("artists")) {
                    if (artist.getAsJsonObject().get("name").getAsString().equalsIgnoreCase(name)) {
                        respond(exchange, 200, "application/json", withAddresses(artist.getAsJsonObject()).toString().getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                }
                respond(exchange, 404, "text/plain", "unknown artist".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/trending")) {
                JsonArray items = new JsonArray();
                for (JsonElement entry : store.getAsJsonArray("trending")) {
                    JsonObject video = entry.getAsJsonObject();
                    JsonObject thumbnail = new JsonObject();
                    thumbnail.addProperty("url", getBaseUrl() + "/" + video.get("thumbnail").getAsString());
                    JsonObject thumbnails = new JsonObject();
                    // All three sizes share one thumbnail object holding only a url, so every size
                    // points to the same picture.
                    for (String size : new String[]{"default", "medium", "high"}) thumbnails.add(size, thumbnail);
                    JsonObject snippet = new JsonObject();
                    snippet.add("publishedAt", video.get("publishedAt"));
                    snippet.add("title", video.get("title"));
                    snippet.add("channelTitle", video.get("channelTitle"));
                    snippet.add("thumbnails", thumbnails);
                    JsonObject item = new JsonObject();
                    item.add("id", video.get("id"));
                    item.add("snippet", snippet);
                    items.add(item);
                }
                JsonObject list = new JsonObject();
                list.add("items", items);
                respond(exchange, 200, "application/json", list.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/feedback") && exchange.getRequestMethod().equals("POST")) {
                try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
                    synchronized (received) {
                        received.add(new JsonParser().parse(reader).getAsJsonObject());
                    }
                }
                respond(exchange, 201, "text/plain", new byte[0]);
            } else if (path.startsWith("/image/") && new File(folder, path.substring(7)).isFile()) {
                respond(exchange, 200, "image/png", Files.readAllBytes(new File(folder, path.substring(7)).toPath()));
            } else {
                respond(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException e) {
            // A runtime failure, such as a request without a query or a malformed feedback body,
            // becomes a 400 reply carrying the exception text.
            respond(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The store keeps picture paths; the answer carries full addresses on this server.
     */
    public final JsonObject withAddresses(JsonObject artist) {
        JsonObject answer = new Gson().fromJson(artist, JsonObject.class);
        for (String size : new String[]{"small", "medium", "large", "extralarge", "mega"}) {
            answer.addProperty(size, getBaseUrl() + "/" + artist.get(size).getAsString());
        }
        return answer;
    }

    public static void respond(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
