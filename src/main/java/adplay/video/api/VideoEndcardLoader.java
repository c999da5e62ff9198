/*
 * Keeps two shared web views in AdCache for a video ad: one shows the token's endcardUrl and one
 * loads its trackUrl. Both are rebuilt only when there is no end-card view yet or the cached
 * endcardUrl differs from the token's, so a repeat run for the same ad reuses the loaded pages.
 * Each view gets JavaScript, pop-up windows, database and DOM storage, and a WebAppInterface
 * exposed to page scripts as "Android". The end-card view's clients and the tracking view's client
 * each receive this runnable.
 */
package adplay.video.api;

import android.webkit.WebView;

import ir.garnoRen.plugin.WebAppInterface;

import org.json.JSONException;
import org.json.JSONObject;

final class VideoEndcardLoader implements Runnable {
	final JSONObject	token;

	VideoEndcardLoader(JSONObject token) {
		this.token = token;
	}

	public void run() {
		{
			try {
				// Once endcardWebView exists, AdCache.endcardUrl must be non-null, because equals
				// is called on it. A token without endcardUrl throws JSONException here and
				// nothing changes.
				if (AdCache.endcardWebView == null
						|| !AdCache.endcardUrl.equals(token
								.getString("endcardUrl"))) {
					AdCache.endcardWebView = new WebView(AdPlay.activity);
					AdCache.endcardWebView.getSettings()
							.setJavaScriptEnabled(true);
					AdCache.endcardWebView.getSettings()
							.setJavaScriptCanOpenWindowsAutomatically(true);
					AdCache.endcardWebView.getSettings()
							.setDatabaseEnabled(true);
					AdCache.endcardWebView.getSettings().setDomStorageEnabled(
							true);
					AdCache.endcardWebView.addJavascriptInterface(
							new WebAppInterface(AdCache.endcardWebView,
									token, "video"), "Android");
					AdCache.endcardWebView
							.setWebViewClient(new AdWebViewClient(this));

					AdCache.endcardWebView
							.setWebChromeClient(new AdChromeClient(this));
					AdCache.trackWebView = new WebView(AdPlay.activity);
					AdCache.trackWebView.getSettings().setJavaScriptEnabled(
							true);
					AdCache.trackWebView.getSettings()
							.setJavaScriptCanOpenWindowsAutomatically(true);
					AdCache.trackWebView.getSettings().setDatabaseEnabled(true);
					AdCache.trackWebView.getSettings().setDomStorageEnabled(
							true);
					AdCache.trackWebView.addJavascriptInterface(
							new WebAppInterface(AdCache.trackWebView, token,
									"video"), "Android");
					AdCache.trackWebView
							.setWebViewClient(new TrackWebViewClient(this));

					// The URLs are stored just before loading, so the next run compares against
					// this ad. If trackUrl is missing, the end card still loads, but trackUrl
					// stays unchanged and the tracking view loads nothing.
					AdCache.endcardUrl = token.getString("endcardUrl");
					AdCache.endcardWebView.loadUrl(AdCache.endcardUrl);
					AdCache.trackUrl = token.getString("trackUrl");
					AdCache.trackWebView.loadUrl(AdCache.trackUrl);
				}
			} catch (JSONException e) {

			}
		}
	}
}
