/*
 * Shows a long toast on AdPlay.activity; run it on the UI thread.
 */
package adplay.video.api;

import android.widget.Toast;

final class InstallAfterDownloadToast implements Runnable {
    @Override
    public void run() {
        Toast.makeText(AdPlay.activity, "پس از پایان دانلود، نصب آغاز می‌شود", Toast.LENGTH_LONG).show();
    }
}
