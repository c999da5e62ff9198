/*
 * Starts playback once prepared, then launches VideoPreparedTask to poll the player in the
 * background.
 */
package adplay.video.api;

import android.media.MediaPlayer;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        new VideoPreparedTask(this).execute(mediaPlayer);
    }
}
