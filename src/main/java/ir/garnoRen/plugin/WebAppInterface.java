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


    @android.webkit.JavascriptInterface
    public String ATW() {


        String json = UiActions.toJsonString(mWebView, mJson);

        return json;
    }


    @android.webkit.JavascriptInterface
    public void DA(String povzPId, String baseUrl, String contentUrl, String themeUrl, String method, String content, String tagsJson, String isLandscape) {

        boolean bool = false;
        try {
            bool = Boolean.parseBoolean(isLandscape);
        } catch (Exception e) {
        }
        int tagsNumber = 0;
        try {
            tagsNumber = Integer.parseInt(tagsJson);
        } catch (Exception e) {
        }
        int pId = 0;
        try {
            pId = Integer.parseInt(povzPId);
        } catch (Exception e) {
        }
        UiActions.launchIntent(pId, baseUrl, contentUrl, themeUrl, method, content, bool, tagsNumber, AdPlay.activity, mJson);
        if (method.equals("webBanner"))
            AdPlay.activity.runOnUiThread(new ActionCompleteRunnable(this));
    }

    @android.webkit.JavascriptInterface
    public void SD(String adType, String data) {

        UiActions.postWithExtra(adType, data, mJson);


    }

    @android.webkit.JavascriptInterface
    public void close() {

        UiActions.closeActivity();

    }


    @android.webkit.JavascriptInterface
    public void installPackage(String url, String hash, String filename) {

        UiActions.saveDownload(url, hash, filename);
    }

    @android.webkit.JavascriptInterface
    public void onAdComplete(String state) {

        UiActions.finishActivity(Boolean.parseBoolean(state));

    }

    @android.webkit.JavascriptInterface
    public void onAdFail() {

        UiActions.handleVideoResult();
    }

    @android.webkit.JavascriptInterface
    public void onInstallationComplete(String packageName) {

        UiActions.openUrl(packageName);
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
