/*
 * Stand-in for the adPlay ad server (adplay.video.api.RemoteApi.baseUrl) and for the user-info service of the
 * config's ipApi, for runs and tests only. A plain HTTP server on 127.0.0.1 on a free port that answers as the
 * SDK reads:
 *   POST sync                  -> {"tokens": [the offered ads]}   (inventory: stubs/data/adserver/ads.json)
 *   POST shown, view, action   -> {"result": accept}
 *   GET  ip                    -> the user-info service's answer (a small JSON text)
 *   GET  files/{name}          -> the ads' files of stubs/data/adserver/ (Range: bytes=n- is answered 206, or 416
 *                                 when n is past the end)
 *   GET  {page}.html           -> the end card, tracking, web ad and landing pages of stubs/data/adserver/
 * "{server}" in the inventory becomes this server's address. It keeps every request it was sent (calls).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AdServer implements HttpHandler {
    static final Path DATA = Paths.get("stubs/data/adserver");
    static final String USER_INFO = "{\"status\":\"success\",\"country\":\"Iran\",\"city\":\"Tehran\",\"query\":\"127.0.0.1\"}";

    public final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    /** what shown, view and action answer as "result" */
    public volatile boolean accept = true;
    private final List<JsonObject> inventory = new ArrayList<JsonObject>();
    private volatile List<String> offered = new ArrayList<String>();
    private final HttpServer server;

    private AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        String text = new String(Files.readAllBytes(DATA.resolve("ads.json")), StandardCharsets.UTF_8).replace("{server}", baseUrl());
        for (JsonElement ad : JsonParser.parseString(text).getAsJsonArray()) {
            inventory.add(ad.getAsJsonObject());
            offered.add(ad.getAsJsonObject().get("tokenId").getAsString());
        }
    }

    /** a new server offering the whole inventory */
    public static AdServer start() throws IOException {
        return new AdServer();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** the user-info service's address (the config's ipApi) */
    public String ipApi() {
        return baseUrl() + "ip";
    }

    public void stop() {
        server.stop(0);
    }

    /** the ads that sync returns from now on, in this order (none: nothing to show) */
    public void offer(String... tokenIds) {
        offered = new ArrayList<String>(Arrays.asList(tokenIds));
    }

    /** an ad of the inventory, as sync sends it */
    public JsonObject ad(String tokenId) {
        for (JsonObject ad : inventory)
            if (ad.get("tokenId").getAsString().equals(tokenId))
                return ad;
        return null;
    }

    /** the requests made to a path ("sync", "view", "ip", "files/video.mp4", ...) */
    public List<Call> calls(String path) {
        List<Call> result = new ArrayList<Call>();
        synchronized (calls) {
            for (Call call : calls)
                if (call.path.equals("/" + path))
                    result.add(call);
        }
        return result;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        calls.add(new Call(exchange.getRequestMethod(), path, body));
        String type = "application/json";
        byte[] reply = null;
        if (path.equals("/sync")) {
            JsonArray tokens = new JsonArray();
            for (String id : offered)
                tokens.add(ad(id));
            JsonObject json = new JsonObject();
            json.add("tokens", tokens);
            reply = json.toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/shown") || path.equals("/view") || path.equals("/action")) {
            reply = ("{\"result\":" + accept + "}").getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/ip")) {
            reply = USER_INFO.getBytes(StandardCharsets.UTF_8);
        } else {
            Path file = DATA.resolve(path.startsWith("/files/") ? path.substring(7) : path.substring(1)).normalize();
            boolean page = path.endsWith(".html") && !path.startsWith("/files/");
            if (file.startsWith(DATA) && Files.isRegularFile(file) && (page || path.startsWith("/files/"))) {
                reply = Files.readAllBytes(file);
                type = page ? "text/html; charset=utf-8" : path.endsWith(".png") ? "image/png" : path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
        } else if (range != null && range.startsWith("bytes=")) {
            int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            if (from >= reply.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + reply.length);
                exchange.sendResponseHeaders(416, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (reply.length - 1) + "/" + reply.length);
                send(exchange, 206, Arrays.copyOfRange(reply, from, reply.length));
            }
        } else {
            send(exchange, 200, reply);
        }
        exchange.close();
    }

    private static void send(HttpExchange exchange, int status, byte[] reply) throws IOException {
        exchange.sendResponseHeaders(status, reply.length);
        OutputStream os = exchange.getResponseBody();
        os.write(reply);
        os.close();
    }
}
