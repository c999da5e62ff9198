/*
 * VideoView that ignores layout constraints and always measures to the size last passed to
 * setVideoSize; until that call the size is 0 by 0.
 */
package adplay.video.api;

import android.content.Context;
import android.widget.VideoView;

public class TextureVideoAdView extends VideoView {
    private int width = 0;
    private int height = 0;
    public TextureVideoAdView(Context context) {
        super(context);
    }

    /**
     * The stored size is used only on the next measure pass.
     */
    public void setVideoSize(int w, int h) {
        height = h;
        width = w;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(width, height);
    }
}
