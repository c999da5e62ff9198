/*
 * Static entry points a host app calls to start, query and show ads, each forwarding to the static
 * AdPlay state. init records the activity in mActivity and starts initialization with the platform
 * name "android". The availability checks answer false while AdPlay.application is still null,
 * without calling into AdPlay.
 */
package ir.garnoRen.plugin;

import adplay.video.api.AdPlay;

import android.app.Activity;

/**
 * This class is used to init and show adPlay Ads
 */
@SuppressWarnings("UnusedDeclaration")
public class adPlay implements noProguard {
    public static boolean checkAdAvailability(final boolean isVideo) {
        if (AdPlay.application == null) {
            return false;
        }
        return AdPlay.isAdAvailable(isVideo);
    }

    public static boolean checkFullscreenBannerAvailability() {
        if (AdPlay.application == null) {
            return false;
        }
        return AdPlay.isFullscreenBannerAvailable();
    }

    public static void dispose() {
        AdPlay.suppressed = true;
        AdPlay.markSuppressed();
    }

    @Deprecated
    public static void setDevelopmentDevice(final String session) {
        AdPlay.sessionId = session;
    }

    @Deprecated
    public static void setPlatform(final String platform) {
        AdPlay.platformName = platform;
        AdPlay.setPlatform(platform);
    }

    /**
     * Test mode is signalled only through AdPlay.storedKey: "Test" when on, an empty string when
     * off.
     */
    public static void setTestMode(boolean test) {
        if (test) {
            AdPlay.storedKey = "Test";
        } else {
            AdPlay.storedKey = "";
        }
    }

    public static void showAd(boolean isVideo) {
        AdPlay.showAdNow(isVideo);
    }

    public static void showFullscreenBannerAd() {
        AdPlay.showFullscreenBanner();
    }

    public static void init(Activity ctx, final String appID, final String privateKey, final adPlayListener listener) {
        mActivity = ctx;
        AdPlay.startInit(ctx, appID, privateKey, listener, "android");
    }


    /**
     * Holds the activity last passed to init and stays null until init runs.
     */
    public static Activity mActivity = null;


}
