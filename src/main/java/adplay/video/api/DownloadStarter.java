/*
 * Runnable that records the package name in the config, then downloads the file on the thread pool
 * and hands the result to DownloadedFileHandler on the main thread.
 */
package adplay.video.api;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

import org.json.JSONException;

/*
 * Downloads the advertised APK and offers its install; the name is kept in the config's "downloads" for PackageChangeReceiver
 */

final class DownloadStarter implements Runnable {
    final Context context;
    final String link;
    final String name;

    DownloadStarter(Context c, String link, String name) {
        context = c;
        this.link = link;
        this.name = name;
    }

    @Override
    public void run() {
        try {
            // Appended with a leading comma, so an empty list plus "a.b" gives ",a.b"; it is saved
            // before the download starts, so an install detected later can still be matched.
            AdPlay.stats.put("downloads", AdPlay.stats.optString("downloads") + "," + name);
        } catch (JSONException e) {
        }
        AdCache.saveConfig(context);
        new AsyncTask<Void, Void, File>() {
            @Override
            protected File doInBackground(Void... params) {
                return DownloadHelper.downloadFile(context, link, name, true);
            }

            @Override
            protected void onPostExecute(File file) {
                DownloadedFileHandler.handle(context, file);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
