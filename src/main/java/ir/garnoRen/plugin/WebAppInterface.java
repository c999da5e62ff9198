/*
 * Bridges ad-page JavaScript to native ad actions. Every method carries the JavascriptInterface
 * annotation so a WebView page can call it, and each one hands its arguments to a static UiActions
 * helper. The constructor captures the WebView and ad JSON, which the methods pass along where the
 * helper needs them.
 */
package ir.garnoRen.plugin;

import adplay.video.api.AdPlay;
import adplay.video.api.UiActions;

import android.webkit.WebView;

import org.json.JSONObject;

public class WebAppInterface implements noProguard {
    WebView mWebView;
    JSONObject mJson;
    String type = "";

    public WebAppInterface(WebView w, JSONObject j, String t) {
        mWebView = w;
        mJson = j;
        type = t;
    }


    /**
     * Returns to the calling script the string UiActions builds from the WebView and the ad JSON.
     */
    @android.webkit.JavascriptInterface
    public String ATW() {


        return UiActions.toJsonString(mWebView, mJson);
    }


    /**
     * Parses the string arguments from the page and keeps a default when parsing fails. For
     * example, intentFlags "abc" throws NumberFormatException and flags stays 0, and actionNumber
     * falls back to 0 the same way. Boolean.parseBoolean never throws but gives true only for
     * "true" in any case, so "yes" yields false.
     */
    @android.webkit.JavascriptInterface
    public void DA(String actionNumber, String intentAction, String intentData, String intentExtra, String intentType, String intentPackageName, String intentFlags, String intentChooser) {

        boolean chooser = false;
        try {
            chooser = Boolean.parseBoolean(intentChooser);
        } catch (Exception e) {
        }
        int flags = 0;
        try {
            flags = Integer.parseInt(intentFlags);
        } catch (Exception e) {
        }
        int actionId = 0;
        try {
            actionId = Integer.parseInt(actionNumber);
        } catch (Exception e) {
        }
        UiActions.launchIntent(actionId, intentAction, intentData, intentExtra, intentType, intentPackageName, chooser, flags, AdPlay.activity, mJson);
        // JavascriptInterface calls run on a WebView background thread rather than the main
        // thread, so for web banners the completion callback is posted to the activity's UI thread
        // after the intent is launched.
        if (intentType.equals("webBanner"))
            AdPlay.activity.runOnUiThread(new ActionCompleteRunnable(this));
    }

    @android.webkit.JavascriptInterface
    public void SD(String key, String value) {

        UiActions.postWithExtra(key, value, mJson);


    }

    @android.webkit.JavascriptInterface
    public void close() {

        UiActions.closeActivity();

    }


    @android.webkit.JavascriptInterface
    public void installPackage(String url, String hash, String packageName) {

        UiActions.installPackage(url, hash, packageName);
    }

    /**
     * State is true only when the page passes "true", ignoring case; any other text, including
     * "1", finishes with false.
     */
    @android.webkit.JavascriptInterface
    public void onAdComplete(String state) {

        UiActions.finishActivity(Boolean.parseBoolean(state));

    }

    @android.webkit.JavascriptInterface
    public void onAdFail() {

        UiActions.failAd();
    }

    @android.webkit.JavascriptInterface
    public void onInstallationComplete(String packageName) {

        UiActions.openInstalledApp(packageName);
    }

    @android.webkit.JavascriptInterface
    public void replay() {
        UiActions.openVideo();
    }

    @android.webkit.JavascriptInterface
    public void showToast(String content) {
        UiActions.showToast(content);

    }

}
