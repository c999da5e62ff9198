/*
 * Creates the shared AdCache.webBannerView for the token's endcardUrl, with JavaScript, pop-ups,
 * database and DOM storage and a WebAppInterface named "Android", then loads that page. The view
 * is rebuilt only when none exists or AdCache.loadedWebAdUrl differs from the URL. loadedWebAdUrl
 * is set only when a page finishes loading.
 */
package adplay.video.api;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import ir.garnoRen.plugin.WebAppInterface;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Prepares the web view of web ads (AdCache.webBannerView) and loads the ad's page; a loaded page makes the ad ready
 */

final class WebAdLoader implements Runnable {
	final JSONObject	token;

	WebAdLoader(JSONObject token) {
		this.token = token;
	}

	public void run() {
		try {
			String url = token.getString("endcardUrl");
			// loadedWebAdUrl must be non-null whenever a view exists. If a redirect makes the
			// finished page's URL differ from url, the next run rebuilds the view.
			if (AdCache.webBannerView == null || !AdCache.loadedWebAdUrl.equals(url)) {
				AdCache.webBannerView = new WebView(AdPlay.activity);
				AdCache.webBannerView.getSettings().setJavaScriptEnabled(true);
				AdCache.webBannerView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				AdCache.webBannerView.getSettings().setDatabaseEnabled(true);
				AdCache.webBannerView.getSettings().setDomStorageEnabled(true);
				AdCache.webBannerView.addJavascriptInterface(
						new WebAppInterface(AdCache.webBannerView, token, "web"), "Android");
				AdCache.webBannerView.setWebViewClient(new WebViewClient() {
					public void onPageFinished(WebView view, String pageUrl) {
						AdCache.loadedWebAdUrl = pageUrl;
						super.onPageFinished(view, pageUrl);
					}
				});
				AdCache.webBannerView.loadUrl(url);
			}
		} catch (JSONException e) {

		}
	}
}
