package adplay.video.api;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient {
	final EndcardLoader2 host;

	AdWebViewClient(EndcardLoader2 caller) {
		this.host = caller;
	}

	public void onPageFinished(WebView paramWebView, String paramString) {
		AdCache.defaultEndcardUrl = paramString;
		super.onPageFinished(paramWebView, paramString);
	}

	public void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2) {
		AdCache.defaultEndcardUrl = "";
		AdCache.endcardUrl = "";
		super.onReceivedError(paramWebView, paramInt, paramString1, paramString2);
	}

	public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString) {
		if (paramString.contains("internal")) {
			return false;
		}

		// Any other link is opened outside the WebView.
		Intent httpIntent = new Intent(Intent.ACTION_VIEW);
		httpIntent.setData(Uri.parse(paramString));
		httpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AdPlay.activity.startActivity(httpIntent);
		return true;
	}
}
