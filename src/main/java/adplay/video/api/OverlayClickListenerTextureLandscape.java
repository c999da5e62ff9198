/*
 * Click listener that does nothing, so a click on the overlay is taken without effect.
 */
package adplay.video.api;

import android.view.View;

final class OverlayClickListenerTextureLandscape implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // Do nothing
    }
}
