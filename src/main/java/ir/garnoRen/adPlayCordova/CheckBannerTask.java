/*
 * Checks fullscreen banner availability on the UI thread and sends exactly one message,
 * "onAdAvailable,Banner" or "onAdNotAvailable,Banner", to the shared kept callback.
 */
package ir.garnoRen.adPlayCordova;

import ir.garnoRen.plugin.adPlay;

import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;

class CheckBannerTask implements Runnable {
    final adPlayCordovaInterface plugin;

    CheckBannerTask(adPlayCordovaInterface plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        PluginResult callbackResultKeepCallback;
        if (adPlay.checkFullscreenBannerAvailability()) {
            callbackResultKeepCallback = new PluginResult(Status.OK, "onAdAvailable,Banner");
        } else {
            callbackResultKeepCallback = new PluginResult(Status.OK, "onAdNotAvailable,Banner");
        }
        // Without keepCallback, Cordova would finish the callback context with this result, and
        // later events could not reach the page through it.
        callbackResultKeepCallback.setKeepCallback(true);
        adPlayCordovaInterface.callbackContextKeepCallback.sendPluginResult(callbackResultKeepCallback);
    }
}
