/*
 * Starts playback once the player is prepared, then hands the player to TextureVideoPreparedTask
 * for background polling.
 */
package adplay.video.api;

import android.media.MediaPlayer;

final class TextureVideoPreparedListener implements MediaPlayer.OnPreparedListener {
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        new TextureVideoPreparedTask(this).execute(mediaPlayer);
    }
}
