/*
 * Forwards in-app billing events from adPlayIabListener to JavaScript as comma-separated strings
 * on the static kept callback. Purchase events carry the product code, and a failure carries the
 * fixed word "fail".
 */
package ir.garnoRen.adPlayCordova;

import ir.garnoRen.bazaarIAB.adPlayIabListener;

import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;

class IabCallbackListener extends adPlayIabListener {
    final InitIabTask initTask;

    IabCallbackListener(InitIabTask initTask) {
        this.initTask = initTask;
    }

    /**
     * Every event, failure included, is sent with Status.OK, so the page tells events apart by the
     * text before the first comma.
     */
    @Override
    public void onConsumablePurchased(String code) {
        PluginResult callbackResultKeepCallback = new PluginResult(Status.OK, "onConsumablePurchased," + code);
        callbackResultKeepCallback.setKeepCallback(true);
        // Requires that init or an availability check has already stored the static callback,
        // because initIAB itself does not set it.
        adPlayCordovaInterface.callbackContextKeepCallback.sendPluginResult(callbackResultKeepCallback);
    }

    public void onNonConsumablePurchased(String code) {
        PluginResult callbackResultKeepCallback = new PluginResult(Status.OK, "onNonConsumablePurchased," + code);
        callbackResultKeepCallback.setKeepCallback(true);
        adPlayCordovaInterface.callbackContextKeepCallback.sendPluginResult(callbackResultKeepCallback);
    }

    public void onPurchaseFail() {
        PluginResult callbackResultKeepCallback = new PluginResult(Status.OK, "onPurchaseFail,fail");
        callbackResultKeepCallback.setKeepCallback(true);
        adPlayCordovaInterface.callbackContextKeepCallback.sendPluginResult(callbackResultKeepCallback);
    }
}
