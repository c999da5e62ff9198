/*
 * Reports an action to the server in the background, then settles the ad's reward. doInBackground
 * yields true only when the response carries "result" true, and onPostExecute calls
 * AdPlay.onAdCompleted exactly once on the main thread.
 */
package adplay.video.api;

import android.os.AsyncTask;

import org.json.JSONObject;

final class EventReportTask extends AsyncTask {
    final int action;
    final JSONObject data;

    EventReportTask(int action, JSONObject data) {
        this.action = action;
        this.data = data;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        JSONObject json;
        Boolean result;
        try {
            json = RemoteApi.reportAction(action, data);
            // A null response, a missing or non-boolean "result", or any thrown exception all
            // count as failure.
            if(json != null && json.getBoolean("result") == true){
                result = true;
            } else {
                result = false;
            }
        } catch(Exception e){
            result = false;
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object result) {
        boolean ret = (boolean) result;
        if(!ret){
            AdPlay.onAdCompleted(false);
        } else {
            try {
                // A reward is granted only when the report succeeded and data has rewardBase true;
                // if rewardBase is false or missing, success still gives onAdCompleted(false).
                if(data.getBoolean("rewardBase")){
                    AdPlay.onAdCompleted(true);
                } else {
                    AdPlay.onAdCompleted(false);
                }
            } catch (Exception e){
                AdPlay.onAdCompleted(false);
            }
        }
    }
}
