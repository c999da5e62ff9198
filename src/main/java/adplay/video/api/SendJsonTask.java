/*
 * Posts the ad's JSON to the server as shown, off the UI thread; the server's reply, or null,
 * becomes the task's result and is not read further.
 */
package adplay.video.api;

import android.os.AsyncTask;

import org.json.JSONObject;

/*
 * Reports the shown ad to the server
 */

final class SendJsonTask extends AsyncTask {
    final JSONObject data;

    SendJsonTask(JSONObject data) {
        this.data = data;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return RemoteApi.postShown(data);
    }
}
