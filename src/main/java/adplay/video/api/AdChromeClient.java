/*
 * Answers browser prompts from the endcard WebView with native dialogs on AdPlay.activity. A
 * geolocation request becomes an Allow/Deny dialog whose answer goes back to the WebView, and a
 * JavaScript alert is shown as a dialog titled "Alert".
 */
package adplay.video.api;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AdChromeClient extends WebChromeClient {
	final VideoEndcardLoader host;

	AdChromeClient(VideoEndcardLoader caller) {
		this.host = caller;
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
		// Each of the three outcomes calls the callback once, and cancelling the dialog counts as
		// Deny; the last argument false means the choice is not kept for later requests from the
		// same origin.
		new AlertDialog.Builder(AdPlay.activity)
				.setMessage(origin + " wants to use your location.")
				.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, true, false);
					}
				})
				.setNegativeButton("Deny", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.invoke(origin, false, false);
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						callback.invoke(origin, false, false);
					}
				})
				.show();
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		new AlertDialog.Builder(AdPlay.activity).setMessage(message).setTitle("Alert").show();
		// The alert is confirmed at once rather than when the dialog closes, so the script goes on
		// while the dialog is still showing; returning true stops the WebView from showing its own
		// alert.
		result.confirm();
		return true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
	}
}
