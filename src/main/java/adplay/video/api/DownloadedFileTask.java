/*
 * Runnable that passes a downloaded file to DownloadedFileHandler, so the handling can be posted
 * to another thread.
 */
package adplay.video.api;

import android.content.Context;

import java.io.File;

final class DownloadedFileTask implements Runnable {
    final Context context;
    final File file;

    DownloadedFileTask(Context c, File f) {
        context = c;
        file = f;
    }

    @Override
    public void run() {
        DownloadedFileHandler.handle(context, file);
    }
}
