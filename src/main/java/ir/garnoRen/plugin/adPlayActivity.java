/*
 * Full-screen activity that shows either a video or a web ad, chosen by the intent's "type" extra,
 * and routes MediaPlayer and back-button events to the static AdVideoHelper. onCreate loads
 * content only when the orientation is neither portrait nor undefined; in those two cases it just
 * requests sensor landscape. Back presses follow a two-press pattern, and both video completion
 * and player errors lead to the end card.
 */
package ir.garnoRen.plugin;

import adplay.video.api.AdPlay;
import adplay.video.api.AdVideoHelper;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

public class adPlayActivity extends Activity
        implements android.media.MediaPlayer.OnCompletionListener, android.media.MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, View.OnTouchListener, noProguard {

    /**
     * Set by the first back press; a second press while it is still true performs the exit action.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {


        if (doubleBackToExitPressedOnce) {
            // For video, a second press only opens the end card once elapsedSeconds has reached
            // skipTime; earlier presses do nothing, e.g. 3 elapsed with a skipTime of 5.
            if (getIntent().getStringExtra("type").equals("video")) {
                if (AdVideoHelper.elapsedSeconds >= AdVideoHelper.skipTime)
                    AdVideoHelper.openEndCard();
            } else {
                finish();
                AdPlay.listener.onAdClose();

                super.onBackPressed();
            }


            return;
        }


        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "برای خروج دوباره کلیک کنید", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(
                new DoubleBackResetRunnable(this
                ), 2000);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

        AdVideoHelper.finishWithEndCard(this);

    }


    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // In undefined or portrait orientation nothing is loaded in this call. Only other
        // orientations reach the default branch that plays video or shows the web view, and a type
        // other than those two shows nothing.
        switch (this.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_UNDEFINED:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;

            case Configuration.ORIENTATION_PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            default:


                if (getIntent().getStringExtra("type").equals("video")) {

                    AdVideoHelper.playVideo(savedInstanceState, this);
                } else if (getIntent().getStringExtra("type").equals("web")) {
                    AdVideoHelper.showWebView(savedInstanceState, this);

                }
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {

        Log.v("aaaaaaaaa", "error media player");
        AdVideoHelper.openEndCard();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion and finishWithEndCard.
        return true;
    }


    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        AdVideoHelper.onVideoPrepared(mediaPlayer);

    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // False leaves the touch unconsumed, so the view handles it normally.
        return false;
    }


}
