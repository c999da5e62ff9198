/*
 * Records in AdCache which endcard URL finished loading, clears it on a load error, and hands
 * outbound links to other apps through an ACTION_VIEW intent.
 */
package adplay.video.api;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient {
	final VideoEndcardLoader host;

	AdWebViewClient(VideoEndcardLoader caller) {
		this.host = caller;
	}

	public void onPageFinished(WebView view, String url) {
		AdCache.loadedEndcardUrl = url;
		super.onPageFinished(view, url);
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		AdCache.loadedEndcardUrl = "";
		AdCache.endcardUrl = "";
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the WebView load the URL itself; the check matches "internal"
		// anywhere in the URL, including its query string.
		if (url.contains("internal")) {
			return false;
		}

		// Any other link is opened outside the WebView.
		Intent httpIntent = new Intent(Intent.ACTION_VIEW);
		httpIntent.setData(Uri.parse(url));
		httpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AdPlay.activity.startActivity(httpIntent);
		// Returning true stops the WebView from also loading the link it has just handed to
		// another app.
		return true;
	}
}
