/*
 * Stand-in for the video-ad SDK's API server (ir.tapsell: ApiUrls.baseUrl), for runs and tests only.
 * A plain HTTP server on 127.0.0.1 on a free port that answers as the SDK reads:
 *   POST api/token/initiate/                     -> {guid, serverDate}
 *   POST api/token/                              -> {currentKey, validityDate}: a key made with the project's
 *                                                   TokenCipher and the response key, for the developer key and guid
 *                                                   that the request's tokens (request key) carry
 *   POST api/v1/suggestions/                     -> requestType 2 (availability) and 4 (list): the suggestions not yet
 *                                                   done with awardCoin >= minimumAward and the user's coins;
 *                                                   3 (award): the user's coins. Every request's doneSuggestions add
 *                                                   their awardCoin to the user's coins, once each.
 *   POST api/v1/suggestions/{id}/status/, api/v1/suggestions/parallel-job/done/, api/v1/profiles/report-info/ -> {}
 *   GET  video/ad.mp4                            -> the video file of stubs/data/tapsell/
 * It keeps every request it was sent (calls).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import ir.tapsell.tapsellvideosdk.services.tokenhelper.TokenCipher;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class TapsellApi implements HttpHandler {
    // the keys and prefix of ir.tapsell's TokenProvider
    static final String REQUEST_KEY = "YOUR_REQUEST_TOKEN_KEY";
    static final String RESPONSE_KEY = "YOUR_RESPONSE_TOKEN_KEY";
    static final String PREFIX = " digest: On ne doit pas avoir de secrets l'un pour l'autre, ma cherie.";

    public final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    /** the suggestions it offers, in order (video first, then suggestions that open an intent) */
    public final List<Map<String, Object>> suggestions = Collections.synchronizedList(new ArrayList<Map<String, Object>>());
    public final Set<String> done = Collections.synchronizedSet(new HashSet<String>());
    public final String serverKey = UUID.randomUUID().toString();
    public volatile int coins = 100;
    public volatile String developerKey;
    /** the key that the token's reply is made with (the SDK's response key) */
    public volatile String responseKey = RESPONSE_KEY;
    private final Set<String> guids = Collections.synchronizedSet(new HashSet<String>());
    private final HttpServer server;

    private TapsellApi() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        suggestions.add(suggestion("Watch a video", 10, "PlayVideo:::" + baseUrl() + "video/ad.mp4", "Always", null));
        suggestions.add(suggestion("Install an app", 5, "market://details?id=com.example.advertised",
                "Check com.example.advertised", "PackageExist 1 com.example.advertised"));
        suggestions.add(suggestion("Visit a page", 3, "https://www.example.com/offer", "Duration 0", null));
    }

    public static TapsellApi start() throws IOException {
        return new TapsellApi();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** the calls made to a path that ends with the given text */
    public List<Call> calls(String pathEnd) {
        List<Call> result = new ArrayList<Call>();
        synchronized (calls) {
            for (Call call : calls)
                if (call.path.endsWith(pathEnd))
                    result.add(call);
        }
        return result;
    }

    public Map<String, Object> suggestion(String title) {
        for (Map<String, Object> s : suggestions)
            if (s.get("title").equals(title))
                return s;
        return null;
    }

    private static Map<String, Object> suggestion(String title, int awardCoin, String action, String completion, String parallelJob) {
        Map<String, Object> s = new LinkedHashMap<String, Object>();
        s.put("suggestionId", UUID.randomUUID().toString());
        s.put("callToActionId", UUID.randomUUID().toString());
        s.put("title", title);
        s.put("awardCoin", awardCoin);
        s.put("actionOnClick", action);
        s.put("completionStrategy", completion);
        s.put("suggestionValidationRule", "None");
        s.put("parallelJobChecker", parallelJob);
        return s;
    }

    private String token(JsonObject request) throws Exception {
        TokenCipher cipher = new TokenCipher(REQUEST_KEY, PREFIX);
        long now = new Date().getTime();
        String guid = cipher.parseToken(request.get("guid").getAsString(), now);
        String key = cipher.parseToken(request.get("secretKey").getAsString(), now);
        if (guid == null || key == null || !guids.contains(guid))
            return null;
        developerKey = key;
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("currentKey", new TokenCipher(responseKey, PREFIX).createToken(new Date(now), serverKey, 180));
        reply.put("validityDate", new Date(now + 24 * 3600 * 1000L).toString());
        return new Gson().toJson(reply);
    }

    private String suggestions(JsonObject request) {
        if (request.has("doneSuggestions"))
            for (JsonElement id : request.getAsJsonArray("doneSuggestions"))
                for (Map<String, Object> s : suggestions)
                    if (s.get("suggestionId").equals(id.getAsString()) && done.add(id.getAsString()))
                        coins += (Integer) s.get("awardCoin");
        int minimumAward = request.has("minimumAward") ? request.get("minimumAward").getAsInt() : 0;
        List<Map<String, Object>> offered = new ArrayList<Map<String, Object>>();
        if (!request.get("requestType").getAsString().equals("3"))
            synchronized (suggestions) {
                for (Map<String, Object> s : suggestions)
                    if (!done.contains(s.get("suggestionId")) && (Integer) s.get("awardCoin") >= minimumAward)
                        offered.add(s);
            }
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("suggestions", offered);
        reply.put("userTapCoinAmount", coins);
        return new Gson().toJson(reply);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        calls.add(new Call(exchange.getRequestMethod(), path, body));
        byte[] reply = null;
        String type = "application/json";
        try {
            if (path.equals("/video/ad.mp4")) {
                reply = Files.readAllBytes(Paths.get("stubs/data/tapsell/ad.mp4"));
                type = "video/mp4";
            } else if (path.equals("/api/token/initiate/")) {
                String guid = UUID.randomUUID().toString();
                guids.add(guid);
                reply = ("{\"guid\":\"" + guid + "\",\"serverDate\":" + new Date().getTime() + "}").getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/api/token/")) {
                String token = token(JsonParser.parseString(body).getAsJsonObject());
                reply = token == null ? null : token.getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/api/v1/suggestions/")) {
                reply = suggestions(JsonParser.parseString(body).getAsJsonObject()).getBytes(StandardCharsets.UTF_8);
            } else if (path.endsWith("/status/") || path.endsWith("/parallel-job/done/") || path.endsWith("/report-info/")) {
                reply = "{}".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (reply == null) {
            exchange.sendResponseHeaders(path.equals("/api/token/") ? 403 : 404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream os = exchange.getResponseBody();
            os.write(reply);
            os.close();
        }
        exchange.close();
    }
}
