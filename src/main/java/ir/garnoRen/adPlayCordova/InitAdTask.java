/*
 * Starts the ad SDK on the UI thread with the app id from args[0] and the developer id from
 * args[1], then sets a fixed platform name. The anonymous listener turns each SDK event into a
 * kept-callback message: "onAdAvailable,<isVideo>", "onAdComplete,<state>", "onAdFail" or
 * "onInstallationComplete". It reads the static activity and callback that
 * adPlayCordovaInterface.init stores just before it schedules this task.
 */
package ir.garnoRen.adPlayCordova;

import ir.garnoRen.plugin.adPlay;
import ir.garnoRen.plugin.adPlayListener;

import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;

class InitAdTask implements Runnable {
    final adPlayCordovaInterface plugin;
    final JSONArray args;

    InitAdTask(adPlayCordovaInterface plugin, JSONArray args) {
        this.plugin = plugin;
        this.args = args;
    }

    @Override
    public void run() {
        // The ids default to empty strings. Both reads share one try, so a bad second argument
        // still keeps a valid appId, while a bad first argument leaves both ids empty; init runs
        // either way.
        String appId = "";
        String developerId = "";
        try {
            appId = args.getString(0);
            developerId = args.getString(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adPlay.init(adPlayCordovaInterface.mActivity, appId, developerId, new adPlayListener() {
            @Override
            public void onAdAvailable(boolean isVideo) {
                PluginResult callbackResultKeepCallback = new PluginResult(Status.OK, "onAdAvailable," + Boolean.toString(isVideo));
                callbackResultKeepCallback.setKeepCallback(true);
                adPlayCordovaInterface.callbackContextKeepCallback.sendPluginResult(callbackResultKeepCallback);
                // Each time an ad becomes available the banner is checked too, so one event may
                // reach the page as two messages, e.g. "onAdAvailable,true" followed by
                // "onAdAvailable,Banner".
                if (adPlay.checkFullscreenBannerAvailability()) {
                    PluginResult bannerResult = new PluginResult(Status.OK, "onAdAvailable,Banner");
                    bannerResult.setKeepCallback(true);
                    adPlayCordovaInterface.callbackContextKeepCallback.sendPluginResult(bannerResult);
                }
            }

            public void onAdComplete(boolean state) {
                PluginResult callbackResultKeepCallback = new PluginResult(Status.OK, "onAdComplete," + Boolean.toString(state));
                callbackResultKeepCallback.setKeepCallback(true);
                adPlayCordovaInterface.callbackContextKeepCallback.sendPluginResult(callbackResultKeepCallback);
            }

            public void onAdFail() {
                PluginResult callbackResultKeepCallback = new PluginResult(Status.OK, "onAdFail");
                callbackResultKeepCallback.setKeepCallback(true);
                adPlayCordovaInterface.callbackContextKeepCallback.sendPluginResult(callbackResultKeepCallback);
            }

            public void onInstallationComplete() {
                PluginResult callbackResultKeepCallback = new PluginResult(Status.OK, "onInstallationComplete");
                callbackResultKeepCallback.setKeepCallback(true);
                adPlayCordovaInterface.callbackContextKeepCallback.sendPluginResult(callbackResultKeepCallback);
            }
        });
        // The platform name is fixed here rather than taken from args, and it is set only after
        // init has been called.
        adPlay.setPlatform("construct2");
    }
}
