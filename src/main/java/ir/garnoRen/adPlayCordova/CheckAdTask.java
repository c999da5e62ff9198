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
        boolean inCenter = false;
        try {
            inCenter = args.getBoolean(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PluginResult callbackResultKeepCallback;
        if (adPlay.checkAdAvailability(inCenter)) {
            callbackResultKeepCallback = new PluginResult(Status.OK, "onAdAvailable," + Boolean.toString(inCenter));
        } else {
            callbackResultKeepCallback = new PluginResult(Status.OK, "onAdNotAvailable," + Boolean.toString(inCenter));
        }
        callbackResultKeepCallback.setKeepCallback(true);
        adPlayCordovaInterface.callbackContextKeepCallback.sendPluginResult(callbackResultKeepCallback);
        if (adPlay.checkFullscreenBannerAvailability()) {
            PluginResult callbackResultKeepCallback2 = new PluginResult(Status.OK, "onAdAvailable,Banner");
            callbackResultKeepCallback2.setKeepCallback(true);
            adPlayCordovaInterface.callbackContextKeepCallback.sendPluginResult(callbackResultKeepCallback2);
        }
    }
}
