package adplay.video.api;

import adplay.ir.api.params.AndroidVersion;
import adplay.ir.api.params.IoUtils;
import adplay.ir.api.params.ParamMap;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Client of the adPlay ad server: every call POSTs a JSON object (built from a ParamMap) to baseUrl + its path
 * and reads a JSON object back; null when the server cannot be reached or answers no JSON.
 */

public class RemoteApi {
    // the ad server's address (runs and tests point it at their server)
    public static String baseUrl = "http://127.0.0.1:8080/";

    // the ads for this app and device: "tokens" = ArrayList of the ads' JSONObjects
    public static Hashtable syncConfig() {
        ParamMap params = new ParamMap();
        params.put(ParamKey.userData, AdPlay.userData);
        params.put(ParamKey.device, AndroidVersion.getBuildInfo());
        JSONObject json = post("sync", params, null);
        if (json == null)
            return null;
        ArrayList tokens = new ArrayList();
        JSONArray list = json.optJSONArray("tokens");
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optJSONObject(i) != null)
                tokens.add(list.optJSONObject(i));
        }
        Hashtable config = new Hashtable();
        config.put("tokens", tokens);
        return config;
    }

    // the ad was shown
    public static JSONObject postShown(JSONObject ad) {
        return post("shown", new ParamMap(), ad);
    }

    // the ad was watched (with its "duration" when it has one)
    public static JSONObject postRegistration(JSONObject ad) {
        return postRegistration(ad, new ParamMap());
    }

    // the same, with the page's own fields in params
    public static JSONObject postRegistration(JSONObject ad, ParamMap params) {
        if (ad != null && ad.has("duration"))
            params.put(ParamKey.duration, ad.optString("duration"));
        return post("view", params, ad);
    }

    // the ad's action was taken
    public static JSONObject reportAction(int action, JSONObject ad) {
        ParamMap params = new ParamMap();
        params.put(ParamKey.action, String.valueOf(action));
        return post("action", params, ad);
    }

    static JSONObject post(String path, ParamMap params, JSONObject ad) {
        HttpURLConnection conn = null;
        try {
            params.put(ParamKey.applicationId, AdPlay.stats.optString(ConfigKey.applicationId.name()));
            params.put(ParamKey.developerId, AdPlay.stats.optString(ConfigKey.developerId.name()));
            params.put(ParamKey.sessionId, AdPlay.sessionId);
            params.put(ParamKey.storedKey, AdPlay.storedKey);
            params.put(ParamKey.platform, AdPlay.stats.optString(ConfigKey.platform.name()));
            params.put(ParamKey.pluginVersion, AdPlay.stats.optString(ConfigKey.pluginVersion.name()));
            params.put(ParamKey.packageName, AdPlay.application.getPackageName());
            params.put(ParamKey.totalView, AdPlay.stats.optString(ConfigKey.totalView.name()));
            if (ad != null)
                params.put(ParamKey.tokenId, ad.getString("tokenId"));
            byte[] body = params.toJson().toString().getBytes("UTF-8");
            conn = (HttpURLConnection) new URL(baseUrl + path).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            return new JSONObject(readBody(conn));
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }

    // the text of a successful answer
    static String readBody(HttpURLConnection conn) throws IOException {
        if (conn.getResponseCode() / 100 != 2)
            throw new IOException("HTTP " + conn.getResponseCode());
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder text = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null)
                text.append(line).append('\n');
            return text.toString();
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }
}
