/*
 * Entry point for ad notifications, plus a lookup of an app's launcher icon. showNotification
 * starts a BannerNotificationTask so the banner is loaded off the UI thread.
 */
package adplay.video.api;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONObject;

public class NotificationHelper {
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void showNotification(Context context, JSONObject obj) {
        new BannerNotificationTask(obj, context).execute();
    }

    /**
     * Returns the icon resource id from the package's ApplicationInfo, or 0 when the package isn't
     * found.
     */
    static int getAppIconId(Context c, String packageName) {
        int icon_id = 0;
        try {
            PackageManager pm = c.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            pm.getResourcesForApplication(ai);
            icon_id = ai.icon;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return icon_id;
    }
}
