/*
 * Answers connectivity questions from the active network, treating a network that exists but is
 * not connected as no network.
 */
package adplay.video.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionChecker {
    static NetworkInfo activeNetwork(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isNetworkAvailable(Context c) {
        return activeNetwork(c) != null;
    }

    public static boolean isWifiConnected(Context c) {
        NetworkInfo info = activeNetwork(c);
        // Other transports, such as ethernet, count as available but as neither wifi nor mobile.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileConnected(Context c) {
        NetworkInfo info = activeNetwork(c);
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
