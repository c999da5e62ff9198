/*
 * Drives AdVideoHelper's skip countdown: onPreExecute seeds the progress view and timer, and
 * doInBackground samples the player every 250 ms while it plays and the views exist.
 * onProgressUpdate then refreshes the views on the main thread and reveals the skip button.
 */
package adplay.video.api;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;

final class VideoProgressTask extends AsyncTask<MediaPlayer, Integer, Integer> {

    protected Integer doInBackground(MediaPlayer... players) {

        try {
            while (null != AdVideoHelper.videoView && null != AdVideoHelper.progressView && players[0].isPlaying()) {
                try {
                    // Positions become whole seconds by integer division, so 3,999 ms gives 3.
                    AdVideoHelper.elapsedSeconds = players[0].getCurrentPosition() / 1000;
                    publishProgress(players[0].getCurrentPosition() / 1000);
                    Thread.sleep(250);

                } catch (InterruptedException e) {
                    AdVideoHelper.elapsedSeconds = players[0].getCurrentPosition() / 1000;
                    publishProgress(players[0].getCurrentPosition() / 1000);
                }
            }
        } catch(Exception e){

        }

        return null;
    }

    protected void onProgressUpdate(Integer... progress) {
        AdVideoHelper.progressView.setProgress(progress[0]);
        // The timer shows the seconds left before skipping: with skipTime 5 and progress 2, it
        // formats 3.
        AdVideoHelper.timerText.setText(AdVideoHelper.formatSeconds(AdVideoHelper.skipTime - progress[0]));

        // The strict comparison reveals skip only after elapsed exceeds skipTime; with skipTime 5,
        // that is at 6,000 ms.
        if (AdVideoHelper.elapsedSeconds > AdVideoHelper.skipTime) {
            AdVideoHelper.skipButton.setVisibility(View.VISIBLE);
            AdVideoHelper.timerText.setVisibility(View.INVISIBLE);
            AdVideoHelper.progressView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPreExecute(){
        AdVideoHelper.progressView.setProgress(1.0F);
        AdVideoHelper.timerText.setText(AdVideoHelper.formatSeconds(AdVideoHelper.skipTime - AdVideoHelper.videoView.getCurrentPosition()/1000));
    }
}
