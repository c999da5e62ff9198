/*
 * On creation, asks DeveloperInterface to show a new video, passing the direct-ad request code and
 * the intent's MIN_AWARD and VideoPlay_TYPE extras. When that screen returns, the result goes to
 * TCInitiator.fillListener and this activity finishes, so it lasts for one ad only.
 */
package ir.tapsell.cordova.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ir.tapsell.tapsellvideosdk.developer.DeveloperInterface;

/**
 * shows the direct ad that TCInitiator.showAd asks for and hands its result to TCInitiator's listener
 */
public class TCActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras must be Integers; an extra of another type fails the cast.
        DeveloperInterface.getInstance(this).showNewVideo(this, DeveloperInterface.TAPSELL_DIRECT_ADD_REQUEST_CODE,
                (Integer) getIntent().getSerializableExtra("MIN_AWARD"),
                (Integer) getIntent().getSerializableExtra("VideoPlay_TYPE"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TCInitiator.fillListener(requestCode, resultCode, data);
        finish();
    }
}
