package adplay.video.api;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtils {
    public static boolean isPackageInstalled(String packageName, Context c) {
        return getVersionCode(packageName, c) >= 0;
    }

    // the installed version code of the package, -1 when it is not installed
    public static int getVersionCode(String packageName, Context c) {
        try {
            return c.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
