package adplay.video.api;

import android.content.Intent;

/**
 * Starts the package's launch activity in a new task; when the package has no launch intent,
 * nothing happens.
 */
final class PackageLauncher implements Runnable {
    final String packageName;

    PackageLauncher(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void run() {
        Intent i = AdPlay.activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (i != null) {
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AdPlay.activity.startActivity(i);
        }
    }
}
