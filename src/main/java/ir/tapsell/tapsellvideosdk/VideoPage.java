/*
 * Shows a black full-screen layout with a centred VideoView and plays the video URL taken from the
 * serializable suggestion extra. When the video finishes, the suggestion's id goes to
 * DeviceInfoHelper.addAlwaysOkId and the activity closes. A playback error closes it without
 * recording anything.
 */
package ir.tapsell.tapsellvideosdk;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import ir.tapsell.tapsellvideosdk.developer.DeveloperInterface;
import ir.tapsell.tapsellvideosdk.services.models.SuggestedCallToActionsItem;
import ir.tapsell.tapsellvideosdk.utils.DeviceInfoHelper;

/**
 * plays a video suggestion; watched to its end, the suggestion is done and is sent with the next request
 */
public class VideoPage extends Activity {
    private SuggestedCallToActionsItem suggestion;
    private VideoView videoView;

    private void buildLayout() {
        FrameLayout rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(Color.BLACK);
        videoView = new VideoView(this);
        rootLayout.addView(videoView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        setContentView(rootLayout);
    }

    @Override
    public void onBackPressed() {
        // The setting is compared with the string "true", so a missing setting keeps back enabled.
        // Once playback stops, back works again.
        if (videoView.isPlaying() && "true".equals(DeviceInfoHelper.getInstance(this).getString(DeveloperInterface.DISABLE_BACK_KEY)))
            return;
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildLayout();
        // The activity needs this extra; the playback setup below calls methods on suggestion.
        suggestion = (SuggestedCallToActionsItem) getIntent().getSerializableExtra("suggestion");
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                DeviceInfoHelper.getInstance(VideoPage.this).addAlwaysOkId(suggestion.getSuggestionId().toString());
                finish();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                finish();
                // Returning true marks the error as handled, so the completion listener is not
                // also called and no id is recorded.
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(suggestion.reachVideoUrl()));
        videoView.start();
    }
}
