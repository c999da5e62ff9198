/*
 * Runs off the main thread: it writes AdViewBuilder.watchedMillis into the close listener's data
 * under "duration" and posts that data with RemoteApi.postRegistration.
 */
package adplay.video.api;

import android.os.AsyncTask;

import org.json.JSONException;

class DurationReportTask extends AsyncTask {
    final CloseButtonListener listener;

    DurationReportTask(CloseButtonListener listener) {
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        try {
            this.listener.data.put("duration", AdViewBuilder.watchedMillis);
        } catch (JSONException e) {}
        // The data is posted even if the put failed, just without the duration.
        RemoteApi.postRegistration(this.listener.data);
        return null;
    }
}
