/*
 * Dialog button handler that takes no action when its button is pressed.
 */
package adplay.video.api;

import android.content.DialogInterface;

final class DialogOkListener implements android.content.DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Do nothing
    }
}
