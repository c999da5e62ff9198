package adplay.video.api;

import android.content.Context;

import java.io.File;

final class DownloadedFileHandler {
    // offers the downloaded APK for installation
    static void handle(Context c, File file) {
        DownloadHelper.installApk(c, file);
    }
}
