/*
 * Shows a short toast on AdPlay.activity; run it on the UI thread.
 */
package adplay.video.api;

import android.widget.Toast;

final class DownloadStartedToast implements Runnable {
    @Override
    public void run() {
        Toast.makeText(AdPlay.activity, "دانلود آغاز شد", Toast.LENGTH_SHORT).show();
    }
}
