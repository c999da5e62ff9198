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
        String apiKey = "";
        String prefrences = "";
        try {
            apiKey = args.getString(0);
            prefrences = args.getString(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adPlay.init(adPlayCordovaInterface.mActivity, apiKey, prefrences, new adPlayListener() {
            @Override
            public void onAdAvailable(boolean code) {
                PluginResult callbackResultKeepCallback = new PluginResult(Status.OK, "onAdAvailable," + Boolean.toString(code));
                callbackResultKeepCallback.setKeepCallback(true);
                adPlayCordovaInterface.callbackContextKeepCallback.sendPluginResult(callbackResultKeepCallback);
                if (adPlay.checkFullscreenBannerAvailability()) {
                    PluginResult callbackResultKeepCallback2 = new PluginResult(Status.OK, "onAdAvailable,Banner");
                    callbackResultKeepCallback2.setKeepCallback(true);
                    adPlayCordovaInterface.callbackContextKeepCallback.sendPluginResult(callbackResultKeepCallback2);
                }
            }

            public void onAdComplete(boolean code) {
                PluginResult callbackResultKeepCallback = new PluginResult(Status.OK, "onAdComplete," + Boolean.toString(code));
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
        adPlay.setPlatform("construct2");
    }
}
