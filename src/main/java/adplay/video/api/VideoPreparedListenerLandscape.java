/*
 * Starts playback when prepared, then launches VideoPreparedTaskLandscape, which tracks watched
 * time.
 */
package adplay.video.api;

import android.media.MediaPlayer;

final class VideoPreparedListenerLandscape implements MediaPlayer.OnPreparedListener {
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        new VideoPreparedTaskLandscape(this).execute(mediaPlayer);
    }
}
