/*
 * Watches navigation in a suggestion WebView: reaching a page whose URL contains a done marker
 * closes the host activity. Links carrying an intent marker are decoded into an Android intent and
 * launched, and any other link is loaded in the same view.
 */
package ir.tapsell.tapsellvideosdk.utils.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SuggestionWebViewClient extends WebViewClient {
    private Activity activity;

    public SuggestionWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        try {
            if (url.contains("TapsellSuggestionIsDone")) {
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        try {
            if (url.contains("itsintenthere")) {
                // The encoded form is uri, then "actiontypetoopen", then the action, then
                // "packagenametoopen", then the package; for example, "Uactiontypetoopen
                // Apackagenametoopen P" yields uri "U", action " A" and package " P", with spaces
                // kept.
                url = url.replace("itsintenthere", "");

                String packageName = url.substring(url.indexOf("packagenametoopen") + "packagenametoopen".length());
                String uriAndAction = url.substring(0, url.indexOf("packagenametoopen"));

                String actionName = uriAndAction.substring(uriAndAction.indexOf("actiontypetoopen") + "actiontypetoopen".length());
                String uri = uriAndAction.substring(0, uriAndAction.indexOf("actiontypetoopen"));

                // With no package name, the system picks any activity that can handle the action
                // and data.
                if (packageName != null && packageName.length() != 0) {
                    Intent intent = new Intent(actionName);
                    intent.setData(Uri.parse(uri));
                    intent.setPackage(packageName);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Launched with request code 29, so the activity's result handler can tell
                    // this launch apart.
                    activity.startActivityForResult(intent, 29);
                } else {
                    Intent intent = new Intent(actionName, Uri.parse(uri));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    activity.startActivityForResult(intent, 29);
                }
            } else {
                view.loadUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

}
