/*
 * Entry point for host apps: init stores the developer key, marks direct ads enabled and starts an
 * InitThread. checkCtaAvailability answers from a cached CtaAvailability while it is fresh and
 * otherwise asks TapsellServices for suggestions. showNewVideo opens DirectAdMiddleActivity for a
 * result. State is shared through DeviceInfoHelper, where RequestHeaders later reads the stored
 * developer key and the direct-ads flag.
 */
package ir.tapsell.tapsellvideosdk.developer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import ir.tapsell.tapsellvideosdk.DirectAdMiddleActivity;
import ir.tapsell.tapsellvideosdk.NoProguard;
import ir.tapsell.tapsellvideosdk.services.RequestHeaders;
import ir.tapsell.tapsellvideosdk.services.TapsellServices;
import ir.tapsell.tapsellvideosdk.services.models.cache.CtaAvailability;
import ir.tapsell.tapsellvideosdk.threads.InitThread;
import ir.tapsell.tapsellvideosdk.utils.DeviceInfoHelper;

import java.util.Date;

public class DeveloperInterface implements NoProguard {

    public static final Integer DEFAULT_MIN_AWARD = 0;
    public static final String DISABLE_BACK_KEY = "disable-back";
    public static final int TAPSELL_DIRECT_ADD_REQUEST_CODE = 36;
    public static final int TAPSELL_DIRECT_ADD_RESULT_CODE = 35;
    public static final String TAPSELL_DIRECT_AWARD_RESPONSE = "TAPSELL_DIRECT_AWARD_RESPONSE";
    public static final String TAPSELL_DIRECT_AVAILABLE_RESPONSE = "TAPSELL_DIRECT_AVAILABLE_RESPONSE";
    public static final String TAPSELL_DIRECT_CONNECTED_RESPONSE = "TAPSELL_DIRECT_CONNECTED_RESPONSE";
    /**
     * Default ad type: requestCtaSuggestions sends this value when the caller passes a null type.
     */
    public static final int VideoPlay_TYPE = 3;
    public static final int VideoPlay_TYPE_NON_SKIPPABLE = 32;
    public static final int VideoPlay_TYPE_SKIPPABLE = 31;
    private static DeveloperInterface _instance;
    private DeviceInfoHelper preferences;

    public DeveloperInterface(Context context) {

        preferences = DeviceInfoHelper.getInstance(context);
    }

    /**
     * Lazily creates one shared instance; once it exists, the context passed on later calls is
     * ignored.
     */
    public static DeveloperInterface getInstance(Context context) {
        if (_instance == null)
            _instance = new DeveloperInterface(context);
        return _instance;
    }

    /**
     * The handler receives (connected, available). On a cache miss it is answered later by the
     * request callback, which also refreshes or clears the cache.
     */
    public void checkCtaAvailability(Context context, Integer minAward, Integer type, CheckCtaAvailabilityResponseHandler handler) {
        CtaAvailability ctaAvailability = preferences.getCtaAvailability();
        // A cached result is answered directly while it has not expired
        if (ctaAvailability != null)
            if (ctaAvailability.getCreatedTime() + CtaAvailability.cacheDuration > new Date().getTime()) {
                handler.onResponse(ctaAvailability.isConnected(), ctaAvailability.isAvailable());
                return;
            } else
                preferences.clearCtaAvailability();
        TapsellServices.getInstance().requestCtaSuggestions(context, minAward, type, handler);
    }

    /**
     * Returns as soon as the thread starts and does not wait for initialisation. Enabling direct
     * ads makes later headers append "direct" to the device id.
     */
    public void init(String developerKey, Activity activity) {
        preferences.setDeveloperKey(developerKey);
        RequestHeaders.setDirectAdsEnabled(true, activity);
        InitThread initThread = new InitThread(activity);
        initThread.start();
    }

    /**
     * Stored as the string "true" or "false". A null argument throws NullPointerException at
     * toString.
     */
    public void setBackDisability(Boolean disable) {
        preferences.putValue(DISABLE_BACK_KEY, disable.toString());
    }

    /**
     * Extras are added only when non-null, so the receiving activity sees them as missing. The
     * outcome reaches the caller's onActivityResult under requestCode.
     */
    public void showNewVideo(Activity activity, Integer requestCode, Integer minAmount, Integer type) {
        Intent intent = new Intent(activity, DirectAdMiddleActivity.class);
        if (type != null)
            intent.putExtra("type", type);
        if (minAmount != null)
            intent.putExtra("minAward", minAmount);
        activity.startActivityForResult(intent, requestCode);
    }
}
