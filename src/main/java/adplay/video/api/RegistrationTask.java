package adplay.video.api;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Background task that posts the ad data to the server and reports the result
 */

final class RegistrationTask extends AsyncTask<Void, Void, Boolean> {

    protected Boolean doInBackground(Void... unused) {
        boolean result = true;

        JSONObject json = RemoteApi.postRegistration(AdVideoHelper.adData);

        // read the "result" flag of the response
        try {
            if(json != null && json.getBoolean("result") == true){
                result = true;
            } else {
                result = false;
            }

        } catch (JSONException e) {
            result = false;
        }

        return result;
    }


    protected void onPostExecute(Boolean result) {
        if(result){
            AdPlay.onAdCompleted(AdCache.isRewarded);
        } else {
            AdPlay.adShowing = false;
            AdPlay.notifyAdFailed();
        }
    }
}
