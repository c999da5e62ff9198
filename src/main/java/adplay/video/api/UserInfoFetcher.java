package adplay.video.api;

import java.net.HttpURLConnection;
import java.net.URL;

/*
 * Reads the user-info service at the config's ipApi; its answer is sent to the ad server as userData
 */

public class UserInfoFetcher {
    public static String getUserInfo() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(AdPlay.stats.getString(ConfigKey.ipApi.name())).openConnection();
            return RemoteApi.readBody(conn).trim();
        } catch (Exception e) {
            return "";
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }
}
