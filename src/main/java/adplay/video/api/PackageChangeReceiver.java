package adplay.video.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PackageChangeReceiver extends BroadcastReceiver {
    public PackageChangeReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final Uri data = intent.getData();
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            try {
                if (AdConfig.stats.getString("downloads").contains(data.getEncodedSchemeSpecificPart())) {
                    Intent i = AdConfig.activity.getPackageManager().getLaunchIntentForPackage(data.getEncodedSchemeSpecificPart());
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AdConfig.activity.startActivity(i);
                }
            } catch (Exception e) {
            }
            AdConfig.checkInstalled(data.getEncodedSchemeSpecificPart(), false);
        }
    }
}
