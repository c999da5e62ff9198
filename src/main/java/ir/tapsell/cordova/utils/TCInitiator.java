/*
 * Starts the direct video ad flow and relays its result to a static listener. showAd stores the
 * listener and launches TCActivity with the award and video type extras. The host activity must
 * then pass its onActivityResult arguments to fillListener, which reads the result extras and
 * calls MDVideo. showAd therefore has to run first, because fillListener uses the listener it
 * saved.
 */
package ir.tapsell.cordova.utils;

import android.app.Activity;
import android.content.Intent;

import ir.tapsell.tapsellvideosdk.developer.DeveloperInterface;

public class TCInitiator {

    public static TCListener tcListener = null;

    public static void init(Activity activity , String APPKEY) {

        DeveloperInterface di = DeveloperInterface.getInstance(activity.getApplicationContext());
        di.init(APPKEY,activity);
    }

    public static void showAd(Activity activity , Integer minAward, Integer VideoType, TCListener tapsellCordovaListener) {


        TCInitiator.tcListener = tapsellCordovaListener;
        Intent intent = new Intent(activity , TCActivity.class);
        intent.putExtra("MIN_AWARD" , minAward);
        intent.putExtra("VideoPlay_TYPE" , VideoType);
        activity.startActivity(intent);

    }

    public static void fillListener(int reqCode, int resCode, Intent data) {

        // request code of the direct ad activity
        if (reqCode == DeveloperInterface.TAPSELL_DIRECT_ADD_REQUEST_CODE) {
            // These are the extras DirectAdMiddleActivity.setResultData writes; absent ones fall
            // back to false, false and an award of -1.
            Boolean TAPSELL_DIRECT_CONNECTED_RESPONSE = data.getBooleanExtra("TAPSELL_DIRECT_CONNECTED_RESPONSE", false);
            Boolean TAPSELL_DIRECT_AVAILABLE_RESPONSE = data.getBooleanExtra("TAPSELL_DIRECT_AVAILABLE_RESPONSE", false);
            Integer TAPSELL_DIRECT_AWARD_RESPONSE = data.getIntExtra("TAPSELL_DIRECT_AWARD_RESPONSE", -1);

            tcListener.MDVideo(TAPSELL_DIRECT_CONNECTED_RESPONSE, TAPSELL_DIRECT_AVAILABLE_RESPONSE, TAPSELL_DIRECT_AWARD_RESPONSE);
        }
    }
}
