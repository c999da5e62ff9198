/*
 * Builds the ad screen inside the given activity and keeps its views and ad data in static fields
 * shared with the activity, VideoProgressTask and UiActions. playVideo reads the ad JSON from the
 * intent's "json" extra, lays out the video with a corner countdown and a hidden skip button, and
 * wires the player callbacks to the activity, which must implement the prepared, completion, error
 * and touch listener interfaces. onVideoPrepared starts playback and the progress task; the skip
 * button or finishWithEndCard lead to openEndCard, which swaps in the end-card web view or closes
 * the screen when there is none. showWebView shows the prepared web banner instead.
 */
package adplay.video.api;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * The video and web ad screen inside adPlayActivity: the video with its skip countdown, then the end card
 */

public class AdVideoHelper {
    public static VideoView videoView = null;
    public static CircleProgressView progressView = null;
    public static TextView timerText = null;
    public static Button skipButton = null;
    /**
     * Reset to 0 at each playVideo; skipTime, read from the ad's skipTime (0 when absent), is the
     * circle's maximum and the first countdown text.
     */
    public static int elapsedSeconds = 0;
    public static int skipTime = 0;
    public static JSONObject adData = null;
    /**
     * Kept so openEndCard and UiActions can swap the content or finish the screen later; UiActions
     * clears it when it finishes the screen.
     */
    static Activity activity = null;

    // plays the ad's downloaded video; the activity gets the player's prepared, completion and error calls
    public static void playVideo(Bundle savedInstanceState, Activity act) {
        activity = act;
        elapsedSeconds = 0;
        File video = null;
        try {
            adData = new JSONObject(act.getIntent().getStringExtra("json"));
            skipTime = adData.optInt("skipTime");
            video = CacheFiles.findFileContaining(adData.getString("contentNameVideo"), act);
        } catch (JSONException e) {
        }
        // A parse failure or a missing video file leaves video null, so the ad is reported failed
        // and the screen closes.
        if (video == null) {
            AdPlay.notifyAdFailed();
            act.finish();
            return;
        }

        RelativeLayout root = new RelativeLayout(act);
        root.setBackgroundColor(Color.BLACK);

        videoView = new VideoView(act);
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(videoView, videoParams);

        // Both corner views get copies of this 45 dp box, 10 dp from the top and right, so the
        // countdown text sits centred inside the circle.
        RelativeLayout.LayoutParams cornerParams = new RelativeLayout.LayoutParams(AdViewBuilder.dpToPx(act, 45), AdViewBuilder.dpToPx(act, 45));
        cornerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        cornerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cornerParams.setMargins(0, AdViewBuilder.dpToPx(act, 10), AdViewBuilder.dpToPx(act, 10), 0);

        progressView = new CircleProgressView(act);
        progressView.setIndeterminate(false);
        progressView.setMaxProgress(skipTime);
        root.addView(progressView, new RelativeLayout.LayoutParams(cornerParams));

        timerText = new TextView(act);
        timerText.setGravity(Gravity.CENTER);
        timerText.setTextColor(Color.WHITE);
        timerText.setTypeface(null, Typeface.BOLD);
        timerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // The countdown starts at the full skip time, e.g. skipTime 5 shows "05".
        timerText.setText(formatSeconds(skipTime));
        root.addView(timerText, new RelativeLayout.LayoutParams(cornerParams));

        skipButton = new Button(act);
        skipButton.setText("رد کردن");
        // Starts hidden; a click stops the video and opens the end card.
        skipButton.setVisibility(View.INVISIBLE);
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openEndCard();
            }
        });
        RelativeLayout.LayoutParams skipParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        root.addView(skipButton, skipParams);

        act.setContentView(root);
        // The circle draws nothing until start is called.
        progressView.start();

        // These casts throw ClassCastException unless the activity implements each listener
        // interface.
        videoView.setOnPreparedListener((MediaPlayer.OnPreparedListener) act);
        videoView.setOnCompletionListener((MediaPlayer.OnCompletionListener) act);
        videoView.setOnErrorListener((MediaPlayer.OnErrorListener) act);
        videoView.setOnTouchListener((View.OnTouchListener) act);
        // The path is set after the listeners are in place, so the prepared or error call reaches
        // the activity.
        videoView.setVideoPath(video.getAbsolutePath());
    }

    // shows the web ad's page that WebAdLoader prepared
    public static void showWebView(Bundle savedInstanceState, Activity act) {
        activity = act;
        try {
            adData = new JSONObject(act.getIntent().getStringExtra("json"));
        } catch (JSONException e) {
        }
        // No prepared banner means failure: the listener is told and the screen closes.
        if (AdCache.webBannerView == null) {
            AdPlay.notifyAdFailed();
            act.finish();
            return;
        }
        // A view can have only one parent, so the reused web view is detached from an earlier
        // screen first; adding it while attached would throw.
        if (AdCache.webBannerView.getParent() != null)
            ((ViewManager) AdCache.webBannerView.getParent()).removeView(AdCache.webBannerView);
        act.setContentView(AdCache.webBannerView);
        // Calls the page's own pageStart function once the view is on screen.
        AdCache.webBannerView.loadUrl("javascript:pageStart()");
    }

    public static void onVideoPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        new VideoProgressTask().execute(mediaPlayer);
    }

    // stops the video and shows the end card that VideoEndcardLoader loaded
    public static void openEndCard() {
        // Playback stops before the content is replaced; on a second call videoView is already
        // null and this is skipped.
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        // Without an end card the screen closes through UiActions.closeActivity, which also tells
        // the listener the ad closed.
        if (AdCache.endcardWebView == null) {
            UiActions.closeActivity();
            return;
        }
        if (AdCache.endcardWebView.getParent() != null)
            ((ViewManager) AdCache.endcardWebView.getParent()).removeView(AdCache.endcardWebView);
        activity.setContentView(AdCache.endcardWebView);
        AdCache.endcardWebView.loadUrl("javascript:pageStart()");
    }

    // the video was watched to its end: the view is registered (RegistrationTask completes the ad) and the end card shown
    public static void finishWithEndCard(Activity act) {
        activity = act;
        // The view is registered only while adShowing is still set.
        if (AdPlay.adShowing)
            new RegistrationTask().execute();
        openEndCard();
    }

    /**
     * Two-digit text: 7 gives "07", 12 gives "12", a negative count gives "00".
     */
    public static String formatSeconds(int seconds) {
        return seconds >= 10 ? "" + seconds : (seconds >= 0 ? "0" + seconds : "00");
    }
}
