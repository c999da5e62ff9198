/*
 * Starts playback when prepared, then passes the player to TextureVideoPreparedTaskLandscape,
 * which records watched time.
 */
package adplay.video.api;

import android.media.MediaPlayer;

final class TextureVideoPreparedListenerLandscape implements MediaPlayer.OnPreparedListener {
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
        new TextureVideoPreparedTaskLandscape(this).execute(mediaPlayer);
    }
}
