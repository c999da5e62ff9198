/*
 * Click listener that does nothing; a view given it becomes clickable and absorbs taps.
 */
package adplay.video.api;

import android.view.View;

final class OverlayClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // Do nothing
    }
}
