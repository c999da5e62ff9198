/*
 * Answers a JavaScript availability query on the UI thread. It reads from args[0] whether the
 * query is about video, asks adPlay, and sends "onAdAvailable,<isVideo>" or
 * "onAdNotAvailable,<isVideo>" through the shared kept callback. When a fullscreen banner is also
 * available, it sends "onAdAvailable,Banner" as well, but it sends no negative banner message.
 */
package ir.garnoRen.adPlayCordova;

import ir.garnoRen.plugin.adPlay;

import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;

class CheckAdTask implements Runnable {
    final adPlayCordovaInterface plugin;
    final JSONArray args;

    CheckAdTask(adPlayCordovaInterface plugin, JSONArray args) {
        this.plugin = plugin;
        this.args = args;
    }

    @Override
    public void run() {
        boolean isVideo = false;
        try {
            // A missing or non-boolean first argument is only logged and leaves isVideo false, so
            // the check falls back to non-video ads, e.g. "onAdNotAvailable,false".
            isVideo = args.getBoolean(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PluginResult callbackResultKeepCallback;
        if (adPlay.checkAdAvailability(isVideo)) {
            callbackResultKeepCallback = new PluginResult(Status.OK, "onAdAvailable," + Boolean.toString(isVideo));
        } else {
            callbackResultKeepCallback = new PluginResult(Status.OK, "onAdNotAvailable," + Boolean.toString(isVideo));
        }
        // Keeping the callback lets the same JavaScript callback receive this result and later
        // events.
        callbackResultKeepCallback.setKeepCallback(true);
        adPlayCordovaInterface.callbackContextKeepCallback.sendPluginResult(callbackResultKeepCallback);
        if (adPlay.checkFullscreenBannerAvailability()) {
            PluginResult bannerResult = new PluginResult(Status.OK, "onAdAvailable,Banner");
            bannerResult.setKeepCallback(true);
            adPlayCordovaInterface.callbackContextKeepCallback.sendPluginResult(bannerResult);
        }
    }
}
