/*
 * Background task calling AdCache.openOrDownloadApp off the UI thread, passing the package name
 * both as the package and as the name.
 */
package adplay.video.api;

import android.os.AsyncTask;

final class OpenOrDownloadAppTask extends AsyncTask {
    final String packageName;
    final String appUrl;

    OpenOrDownloadAppTask(String packageName, String appUrl) {
        this.packageName = packageName;
        this.appUrl = appUrl;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        AdCache.openOrDownloadApp(AdPlay.activity, packageName, appUrl, packageName);
        return null;
    }
}
