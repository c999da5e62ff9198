/*
 * Handles two broadcasts: package installs and taps on ad notifications. On an install, if the
 * package name appears in the downloads string of AdPlay.stats, the package's launch activity is
 * started at once; AdPlay.checkInstalled is then called for every installed package. A
 * notification tap, handled only while AdPlay.listener is set, rebuilds the ad JSON from the
 * "json" extra and runs the ad's action through AdViewBuilder.openActionIntent.
 */
package adplay.video.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

public class PackageChangeReceiver extends BroadcastReceiver {
    public PackageChangeReceiver() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final Uri data = intent.getData();
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            try {
                // This is a substring check, so a name that forms part of a longer listed entry
                // also matches. Any exception here, such as a missing stats entry, activity or
                // launch intent, is swallowed, and checkInstalled still runs.
                if (AdPlay.stats.getString("downloads").contains(data.getEncodedSchemeSpecificPart())) {
                    Intent i = AdPlay.activity.getPackageManager().getLaunchIntentForPackage(data.getEncodedSchemeSpecificPart());
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AdPlay.activity.startActivity(i);
                }
            } catch (Exception e) {
            }
            AdPlay.checkInstalled(data.getEncodedSchemeSpecificPart(), false);
        } else if (intent.getAction().equals("ir.garnoRen.adPlayNotification") && AdPlay.listener != null) {
            // a notification ad was clicked: run the ad's action (while the SDK is started)
            try {
                JSONObject ad = new JSONObject(intent.getStringExtra("json"));
                // When the ad has no actionNumber, action 1 is used; the other missing keys fall
                // back to optString and optInt defaults.
                AdViewBuilder.openActionIntent(ad.optInt("actionNumber", 1), ad.optString("intentAction"), ad.optString("intentData"),
                        ad.optString("intentExtra"), ad.optString("intentType"), ad.optString("intentPackageName"),
                        ad.optBoolean("intentChooser"), ad.optInt("intentFlags"), context, ad);
            } catch (Exception e) {
            }
        }
    }
}
