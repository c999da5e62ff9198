package adplay.video.api;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/*
 * Client of the hidden tracking web view: its redirects stay inside it, the page it ends on is kept
 */

class TrackWebViewClient extends WebViewClient {
	final VideoEndcardLoader host;

	TrackWebViewClient(VideoEndcardLoader caller) {
		this.host = caller;
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	public void onPageFinished(WebView view, String url) {
		AdCache.lastUrl = url;
		super.onPageFinished(view, url);
	}
}
