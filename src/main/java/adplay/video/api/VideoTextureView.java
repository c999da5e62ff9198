/*
 * Plays a video from a Uri onto a TextureView through a MediaPlayer. A player is created once both
 * a source and a surface exist: setSource opens it at once if the surface is already available,
 * and otherwise onSurfaceTextureAvailable opens it later. Each open releases the previous player
 * first, and a destroyed surface releases it too, so at most one player is held. Preparation is
 * asynchronous, and nothing here calls start, so the prepared listener is where playback must
 * begin.
 */
package adplay.video.api;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/*
 * A TextureView that plays a video file through a MediaPlayer once its surface is there
 */

public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private Uri source = null;
    private MediaPlayer player = null;
    private MediaPlayer.OnPreparedListener preparedListener = null;

    public VideoTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setSource(Uri uri) {
        source = uri;
        if (isAvailable())
            openVideo(getSurfaceTexture());
    }

    /**
     * Stored so that a player created later also gets the listener, and handed straight to a
     * player that already exists.
     */
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
        if (player != null)
            player.setOnPreparedListener(listener);
    }

    private void openVideo(SurfaceTexture surfaceTexture) {
        if (source == null)
            return;
        // Releasing the old player before making a new one keeps a second setSource or a new
        // surface from leaving a player running.
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(getContext(), source);
            player.setSurface(new Surface(surfaceTexture));
            player.setOnPreparedListener(preparedListener);
            // prepareAsync returns at once, and the prepared listener fires when the player is
            // ready. Only an IOException from setDataSource is caught here.
            player.prepareAsync();
        } catch (IOException e) {
            release();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        openVideo(surfaceTexture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        release();
        // Returning true tells the TextureView it may release the surface texture, since the
        // player no longer draws to it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
