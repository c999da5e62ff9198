/*
 * Serves as the Cordova plugin entry point: execute maps each JavaScript action name to a handler.
 * Most handlers only schedule a Runnable on the activity's UI thread, while dispose and
 * setTestMode call the SDK directly on the calling thread. SDK events reach JavaScript through one
 * static kept CallbackContext shared by all tasks: init replaces it on every call, and the
 * availability checks set it only while it is still null. Purchase results arrive through
 * onActivityResult, which forwards them to the billing SDK.
 */
package ir.garnoRen.adPlayCordova;

import android.app.Activity;
import android.content.Intent;

import ir.garnoRen.bazaarIAB.adPlayIAB;
import ir.garnoRen.plugin.adPlay;
import ir.garnoRen.plugin.noProguard;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class adPlayCordovaInterface extends CordovaPlugin implements noProguard {
    /**
     * Static so that tasks and listeners can reach it without a plugin instance; every
     * kept-callback message to the page goes through this one context.
     */
    static CallbackContext callbackContextKeepCallback;
    /**
     * Set by init and passed by InitAdTask to the ad SDK as its activity.
     */
    static Activity mActivity = null;

    public static void dispose(String action, JSONArray args, CallbackContext callbackContext) {
        adPlay.dispose();
    }

    public static void setTestMode(String action, JSONArray args, CallbackContext callbackContext) {
        boolean test = false;
        try {
            // A missing or non-boolean argument is only logged, and test mode is then set to
            // false.
            test = args.getBoolean(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adPlay.setTestMode(test);
    }

    public void checkAdAvailability(String action, JSONArray args, CallbackContext callbackContext) {
        // The caller's context is stored only when nothing has been stored yet; otherwise the
        // result goes to the stored context, and this call's own context receives nothing.
        if (callbackContextKeepCallback == null)
            callbackContextKeepCallback = callbackContext;
        this.cordova.getActivity().runOnUiThread(new CheckAdTask(this, args));
    }

    public void checkFullscreenBannerAvailability(String action, JSONArray args, CallbackContext callbackContext) {
        if (callbackContextKeepCallback == null)
            callbackContextKeepCallback = callbackContext;
        this.cordova.getActivity().runOnUiThread(new CheckBannerTask(this));
    }

    /**
     * Returns false for unknown action names, which Cordova reports as an invalid action. For
     * known actions it returns true at once, before any scheduled task has run.
     */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        boolean result = true;
        if (action.equals("init")) {
            init(action, args, callbackContext);
        } else if (action.equals("showAd")) {
            showAd(action, args, callbackContext);
        } else if (action.equals("showFullscreenBannerAd")) {
            showFullscreenBannerAd(action, args, callbackContext);
        } else if (action.equals("checkAdAvailability")) {
            checkAdAvailability(action, args, callbackContext);
        } else if (action.equals("checkFullscreenBannerAvailability")) {
            checkFullscreenBannerAvailability(action, args, callbackContext);
        } else if (action.equals("dispose")) {
            dispose(action, args, callbackContext);
        } else if (action.equals("setTestMode")) {
            setTestMode(action, args, callbackContext);
        } else if (action.equals("initIAB")) {
            initIAB(action, args, callbackContext);
        } else if (action.equals("startIAB")) {
            startIAB(action, args, callbackContext);
        } else {
            result = false;
        }
        return result;
    }

    public void init(String action, JSONArray args, CallbackContext callbackContext) {
        mActivity = this.cordova.getActivity();
        // Unlike the availability checks, init always overwrites the stored context, so the
        // callback from the latest init call receives all later events.
        callbackContextKeepCallback = callbackContext;
        this.cordova.getActivity().runOnUiThread(new InitAdTask(this, args));
    }

    public void initIAB(String action, JSONArray args, CallbackContext callbackContext) {
        // Does not store a callback context, so billing events depend on init or an availability
        // check having run first.
        this.cordova.getActivity().runOnUiThread(new InitIabTask(this, args));
    }

    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Every activity result is forwarded to the billing SDK without checking the request code.
        adPlayIAB.onActivityResult(requestCode, resultCode, intent);
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause(boolean multitasking) {
        super.onPause(multitasking);
    }

    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
    }

    public void showAd(String action, JSONArray args, CallbackContext callbackContext) {
        this.cordova.getActivity().runOnUiThread(new ShowAdTask(this, args));
    }

    public void showFullscreenBannerAd(String action, JSONArray args, CallbackContext callbackContext) {
        this.cordova.getActivity().runOnUiThread(new ShowBannerTask(this));
    }

    public void startIAB(String action, JSONArray args, CallbackContext callbackContext) {
        // Registering for activity results before the purchase flow starts makes Cordova call
        // onActivityResult above when the billing screen returns.
        this.cordova.setActivityResultCallback(this);
        this.cordova.getActivity().runOnUiThread(new StartIabTask(this, args));
    }
}
