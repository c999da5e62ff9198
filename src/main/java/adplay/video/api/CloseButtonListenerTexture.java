/*
 * Closes the texture ad on a tap: it removes and clears the shared overlay, reports completion
 * with the rewarded flag given at construction and calls the app's close callback. Then
 * DurationReportTaskTexture reports the duration off the main thread.
 */
package adplay.video.api;

import android.view.View;
import android.view.ViewManager;

import org.json.JSONObject;

final class CloseButtonListenerTexture implements View.OnClickListener {
    final boolean rewarded;
    final JSONObject data;

    CloseButtonListenerTexture(boolean rewarded, JSONObject data) {
        this.rewarded = rewarded;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        if (AdViewBuilder.overlay != null && AdViewBuilder.overlay.getParent() != null) {
            ((ViewManager) AdViewBuilder.overlay.getParent()).removeView(AdViewBuilder.overlay);
        }
        // Because the polling loops check this field, nulling it stops them from updating
        // watchedMillis.
        AdViewBuilder.overlay = null;
        AdPlay.onAdCompleted(rewarded);
        AdPlay.listener.onAdClose();
        new DurationReportTaskTexture(this).execute();
    }
}
