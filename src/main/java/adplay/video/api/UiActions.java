package adplay.video.api;

import adplay.ir.api.params.ParamMap;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * What an ad page asks for through its Android object (WebAppInterface)
 */

public class UiActions {

    // ATW: the ad's JSON for the page
    public static String toJsonString(WebView webView, JSONObject json) {
        return json.toString();
    }

    // DA: runs the ad's action (AdViewBuilder.openActionIntent) on the UI thread
    public static void launchIntent(final int actionId, final String action, final String actionData, final String actionExtras, final String type, final String packageName, final boolean chooser, final int intentFlags, final Activity act, final JSONObject json) {
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdViewBuilder.openActionIntent(actionId, action, actionData, actionExtras, type, packageName, chooser, intentFlags, act, json);
            }
        });
    }

    // SD: the page's value joins the ad's data under the given key and goes to the server with a view of the ad
    public static void postWithExtra(final String key, final String value, final JSONObject json) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    json.put(key, value);
                } catch (JSONException e) {
                }
                ParamMap params = new ParamMap();
                params.put(ParamKey.extra, key + "=" + value);
                RemoteApi.postRegistration(json, params);
            }
        }).start();
    }

    // close: the ad screen is closed
    public static void closeActivity() {
        finishAdScreen();
        AdPlay.listener.onAdClose();
    }

    // installPackage: downloads the advertised app (or opens it when it is installed already)
    public static void installPackage(String url, String hash, String packageName) {
        AdCache.openOrDownloadApp(AdPlay.activity, packageName, url, packageName);
    }

    // onAdComplete: the ad is done, rewarded or not, unless it was completed already
    public static void finishActivity(boolean rewarded) {
        if (AdPlay.adShowing)
            AdPlay.onAdCompleted(rewarded);
        finishAdScreen();
    }

    // onAdFail: the ad failed
    public static void failAd() {
        AdPlay.notifyAdFailed();
        finishAdScreen();
    }

    // onInstallationComplete: opens the installed app and tells the listener
    public static void openInstalledApp(String packageName) {
        AdPlay.checkInstalled(packageName, true);
    }

    // replay: plays the ad's video again
    public static void openVideo() {
        final Activity act = AdVideoHelper.activity;
        if (act == null)
            return;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdVideoHelper.playVideo(null, act);
            }
        });
    }

    public static void showToast(final String content) {
        AdPlay.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AdPlay.activity, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static void finishAdScreen() {
        if (AdVideoHelper.activity != null) {
            AdVideoHelper.activity.finish();
            AdVideoHelper.activity = null;
        }
    }
}
