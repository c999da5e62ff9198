/*
 * Polls the player every 250 ms in the background and keeps AdViewBuilder.watchedMillis at its
 * current position until the overlay is cleared or the loop otherwise ends.
 */
package adplay.video.api;

import android.media.MediaPlayer;
import android.os.AsyncTask;

class TextureVideoPreparedTaskLandscape extends AsyncTask<MediaPlayer, Integer, Integer> {
    final TextureVideoPreparedListenerLandscape listener;

    TextureVideoPreparedTaskLandscape(TextureVideoPreparedListenerLandscape listener) {
        this.listener = listener;
    }

    protected Integer doInBackground(MediaPlayer... video) {

        try {
            while (null != AdViewBuilder.overlay && null != video[0] && video[0].getCurrentPosition() <= video[0].getDuration()) {
                // With a 250 ms sleep, the stored value trails playback by about that much; at
                // 12,340 ms it stores 12340.
                AdViewBuilder.watchedMillis = video[0].getCurrentPosition();
                Thread.sleep(250);
            }
        } catch(Exception e){}

        return null;
    }
}
