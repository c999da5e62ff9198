package adplay.ir.api.params;

import android.os.Build;

public final class AndroidVersion {
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    // the device's build fields as key=value lines (VERSION.* nested)
    public static String getBuildInfo() {
        return FieldDumper.dump(Build.class) + FieldDumper.dump(Build.VERSION.class, "VERSION");
    }
}
