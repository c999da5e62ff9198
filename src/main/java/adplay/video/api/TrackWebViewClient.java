package adplay.video.api;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/*
 * Client of the hidden tracking web view: its redirects stay inside it, the page it ends on is kept
 */

class TrackWebViewClient extends WebViewClient {
	final EndcardLoader2 host;

	TrackWebViewClient(EndcardLoader2 caller) {
		this.host = caller;
	}

	public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
		return false;
	}

	public void onPageFinished(WebView paramWebView, String paramString) {
		AdCache.lastUrl = paramString;
		super.onPageFinished(paramWebView, paramString);
	}
}
