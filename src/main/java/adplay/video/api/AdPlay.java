/*
 * Holds the SDK's shared static state and drives it: startInit stores the app's identity in the
 * persisted config and starts a main-looper poller that, every pollPeriod, runs poll on a fresh
 * thread to sync ads and show due notification and update ads. The availability checks look only
 * at the first ad of the matching AdCache list. The show, complete and fail calls toggle adShowing
 * and forward to the listener. Each change to stats is followed by AdCache.saveConfig, and several
 * methods use application, stats or listener unguarded, so startInit has to run first.
 */
package adplay.video.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ir.garnoRen.plugin.adPlayListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * The ad SDK's state and entry points: keeps the config (stats), polls the ad server in the background
 * while the app runs, and shows the ads the app asks for
 */

public class AdPlay {
    public static Context application = null;
    public static Activity activity = null;
    public static adPlayListener listener = null;
    /**
     * The persisted config, keyed by ConfigKey names plus a comma-joined "downloads" list; it is
     * null until startInit loads it.
     */
    public static JSONObject stats = null;
    public static String platformName = "";
    public static String sessionId = "";
    public static String storedKey = "";
    public static String userData = "";
    /**
     * Set from the config's neverShowPopup at startInit; while true, poll shows nothing and the
     * availability checks answer false.
     */
    public static boolean suppressed = false;
    public static boolean paused = false;
    public static boolean inProgress = false;
    public static boolean apkDownloading = false;
    public static boolean adShowing = false;

    // time between two background polls while the app runs
    static long pollPeriod = 30 * 1000;
    static Handler handler = null;
    /**
     * It stops rescheduling itself once the activity is gone or finishing, so polling ends with
     * the activity; the network work goes to a new thread so the main looper is not blocked.
     */
    static final Runnable poller = new Runnable() {
        @Override
        public void run() {
            if (activity == null || activity.isFinishing())
                return;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    poll();
                }
            }).start();
            // With pollPeriod at 30000 ms the next round starts about 30 s after this one is
            // posted, however long the previous poll takes.
            handler.postDelayed(this, pollPeriod);
        }
    };

    public static void startInit(Activity act, String appID, String privateKey, adPlayListener adListener, String platform) {
        activity = act;
        application = act.getApplicationContext();
        listener = adListener;
        platformName = platform;
        stats = AdCache.loadConfigObject(application);
        try {
            stats.put(ConfigKey.applicationId.name(), appID);
            stats.put(ConfigKey.developerId.name(), privateKey);
            stats.put(ConfigKey.platform.name(), platform);
        } catch (JSONException e) {
        }
        if (stats.optBoolean(ConfigKey.neverShowPopup.name()))
            suppressed = true;
        AdCache.saveConfig(application);
        // The handler is made once; removing pending poller callbacks before running it keeps a
        // repeated startInit from leaving two polling chains.
        if (handler == null)
            handler = new Handler(Looper.getMainLooper());
        handler.removeCallbacks(poller);
        // The first round runs at once on the caller's thread; later rounds come from the
        // main-looper handler.
        poller.run();
    }

    // one background round: sync and download the ads, then show the notification and update ads that are due
    static void poll() {
        // Sync and download happen even when suppressed; only the showing below is skipped.
        AdCache.pollAds(application);
        if (suppressed)
            return;
        long time = System.currentTimeMillis();
        try {
            ArrayList notifications = AdCache.getNotificationAds(application);
            // A notification shows only when its time has come and the first notification ad is
            // ready; the next time is set first, e.g. notificationPeriod 3600000 at time T gives
            // nextNotification T+3600000. A missing key makes getLong throw, ending the round
            // early.
            if (time >= stats.getLong(ConfigKey.nextNotification.name()) && notifications.size() > 0
                    && AdCache.isAdReady(application, (JSONObject) notifications.get(0))) {
                stats.put(ConfigKey.nextNotification.name(), time + stats.getLong(ConfigKey.notificationPeriod.name()));
                AdCache.showNotificationAd(application);
            }
            if (time >= stats.getLong(ConfigKey.nextPopup.name()) && AdCache.getUpdateAds(application).size() > 0) {
                stats.put(ConfigKey.nextPopup.name(), time + stats.getLong(ConfigKey.displayPeriod.name()));
                AdCache.showUpdateAd(application);
            }
        } catch (JSONException e) {
        }
        // Saved even after a JSON failure, so a time written before the failure still persists.
        AdCache.saveConfig(application);
    }

    // the first rewarded (or unrewarded) ad is ready to be shown
    public static boolean canShowAd(boolean rewarded) {
        // Only the first ad is checked: if it is not ready, the answer is false even when later
        // ads are ready.
        ArrayList tokens = rewarded ? AdCache.getRewardAds(application) : AdCache.getUnrewardAds(application);
        return tokens.size() > 0 && AdCache.isAdReady(application, (JSONObject) tokens.get(0));
    }

    public static boolean isAdAvailable(boolean isVideo) {
        return !paused && !suppressed && canShowAd(isVideo);
    }

    // a fullscreen banner is ready to be shown
    public static boolean isFullscreenBannerAvailable() {
        ArrayList tokens = AdCache.getBannerAds(application);
        return !paused && !suppressed && tokens.size() > 0 && AdCache.isAdReady(application, (JSONObject) tokens.get(0));
    }

    public static void showAdNow(boolean isVideo) {
        adShowing = true;
        AdCache.showNextAd(activity, isVideo);
    }

    // shows the next fullscreen banner
    public static void showFullscreenBanner() {
        adShowing = true;
        AdCache.forceShowAd(activity);
    }

    /**
     * Counts the view in totalView; a missing or non-numeric value makes getInt throw, leaving the
     * count unchanged. The config is saved before the listener is told.
     */
    public static void onAdCompleted(boolean rewarded) {
        adShowing = false;
        try {
            stats.put(ConfigKey.totalView.name(), stats.getInt(ConfigKey.totalView.name()) + 1);
        } catch (JSONException e) {
        }
        AdCache.saveConfig(application);
        listener.onAdComplete(rewarded);
    }

    public static void notifyAdFailed() {
        adShowing = false;
        listener.onAdFail();
    }

    // keeps dispose in the config: no ads from now on
    public static void markSuppressed() {
        if (stats == null)
            return;
        try {
            stats.put(ConfigKey.neverShowPopup.name(), true);
        } catch (JSONException e) {
        }
        AdCache.saveConfig(application);
    }

    public static void setPlatform(String platform) {
        if (stats == null)
            return;
        try {
            stats.put(ConfigKey.platform.name(), platform);
        } catch (JSONException e) {
        }
        AdCache.saveConfig(application);
    }

    // when the package is installed: opens it if asked, and tells the listener if it was an ad's download
    public static void checkInstalled(String packageName, boolean launch) {
        // Nothing happens before startInit or when the package is not installed.
        if (stats == null || !DeviceUtils.isPackageInstalled(packageName, application))
            return;
        if (launch)
            activity.runOnUiThread(new PackageLauncher(packageName));
        String downloads = stats.optString("downloads");
        // Matching is by substring of the comma-joined list, and replace keeps the separators:
        // ",a.b,c.d" without c.d becomes ",a.b,".
        if (downloads.contains(packageName)) {
            try {
                stats.put("downloads", downloads.replace(packageName, ""));
            } catch (JSONException e) {
            }
            AdCache.saveConfig(application);
            // The listener hears of the install only when the package was one of the SDK's
            // downloads.
            listener.onInstallationComplete();
        }
    }
}
