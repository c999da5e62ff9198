package adplay.video.api;

import android.view.View;

final class OverlayClickListenerVideoPortrait implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // Do nothing
    }
}
