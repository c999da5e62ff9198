/*
 * Manages the folder that caches ad content and downloads files into it over HTTP, resuming
 * partial files. The folder sits on external storage when the write permission is granted and
 * media is mounted, and in the app's internal files directory otherwise. fileNames is a static
 * list of names that isDownloaded checks and downloadFile appends to; it is filled from the folder
 * on first use and never re-read afterwards. downloadFile guards downloads with the shared
 * AdPlay.inProgress flag, so a call made while that flag is set returns null instead of waiting.
 */
package adplay.video.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class CacheFiles {
    /**
     * Stays null until the first isDownloaded or downloadFile call fills it from the folder.
     */
    public static ArrayList<String> fileNames = null;

    /**
     * Matches by substring, not equality, and returns the first hit in listFiles order; for
     * example "ab" matches "xab.jpg". Names shorter than two characters return null.
     */
    public static File findFileContaining(String s, Context c) {
        if (s.length() < 2) return null;
        File[] list = getDownloadDir(c).listFiles();
        if (list == null) return null;
        for (int i = 0; i < list.length; i++) {
            if (list[i].getName().contains(s)) return list[i];

        }
        return null;
    }

    protected static boolean hasStoragePermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isDownloaded(String s) {
        // A null name or one shorter than two characters counts as downloaded, so callers skip
        // fetching it.
        if (s == null || s.length() < 2) return true;
        if (fileNames == null) {
            fileNames = new ArrayList<>();
            File[] files = listDownloadedFiles(AdPlay.application);
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    fileNames.add(files[i].getName());
                }
            }
        }
        for (int i = 0; i < fileNames.size(); i++) {
            // Needs an exact name match, unlike findFileContaining.
            if (fileNames.get(i).equals(s)) return true;
        }
        return false;
    }

    public static File getDownloadDir(Context c) {
        File file = null;
        if (hasStoragePermission(c) && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(Environment.getExternalStorageDirectory() + File.separator + "com.adPlay.contents");
            if (!file.isDirectory()) {
                file.mkdirs();
            }
        }
        // Falls back to internal storage when the external folder was not tried or could not be
        // created.
        if (file == null || !file.isDirectory()) {
            file = new File(c.getFilesDir() + File.separator + "com.adPlay.contents");
            if (!file.isDirectory()) {
                file.mkdirs();
            }
        }

        return file;
    }

    /**
     * If the file already exists, only the remaining bytes are requested, from its current length
     * onward. Example: for a 400-byte partial file, the server answers with a content-range
     * starting at 400 and 600 bytes of body. The expected length is then 1000, writing starts at
     * offset 400, and the file is returned only if it ends up 1000 bytes long.
     */
    private static File downloadInternal(Context c, String link, String fileName, boolean force) {
        int count;
        File outputFile = null;
        HttpURLConnection httpConn = null;
        InputStream is = null;
        RandomAccessFile outie = null;
        try {
            URL url = new URL(link);
            httpConn = (HttpURLConnection) url.openConnection();
            long resumeRange = 0;
            // Asks for an uncompressed body so the content length and byte offsets match the bytes
            // stored on disk.
            httpConn.setRequestProperty("Accept-Encoding", "identity");
            File dl = getDownloadDir(c);
            outputFile = new File(dl, fileName);
            if (outputFile.exists()) {
                // resume a partial download
                httpConn.setAllowUserInteraction(true);
                httpConn.setRequestProperty("Range", "bytes=" + outputFile.length() + "-");
            }
            httpConn.connect();
            if (httpConn.getResponseCode() / 100 == 2) {
                is = httpConn.getInputStream();
                String responseRange = httpConn.getHeaderField("content-range");
                if (responseRange != null)
                    resumeRange = Long.valueOf(responseRange.substring("bytes=".length()).split("-")[0]);
                else
                    resumeRange = 0;
                // Without a Content-Range the server sent the whole body. An existing file of that
                // exact length is treated as complete; any other existing file is deleted, and
                // writing starts at 0.
                if (responseRange == null && outputFile.exists()) {
                    if (httpConn.getContentLength() == outputFile.length()) {
                        is.close();
                        httpConn.disconnect();
                        return outputFile;//already good
                    } else outputFile.delete();
                }
                // The expected final size is the resume offset plus the length of this response's
                // body.
                long fileLength = resumeRange + httpConn.getContentLength();
                is = new BufferedInputStream(httpConn.getInputStream());
                outie = new RandomAccessFile(outputFile, "rw");
                outie.seek(resumeRange);
                // Gives up before reading when sessionId is shorter than three characters, force
                // is false and no network is reported; the file is left as it was.
                if (AdPlay.sessionId.length() < 3 && !force && !ConnectionChecker.isNetworkAvailable(c)) {
                    outie.close();
                    is.close();
                    httpConn.disconnect();
                    return null;
                }
                byte buffer[] = new byte[4096];
                long bread = 0;
                int i = 0;
                while ((count = is.read(buffer)) != -1) {
                    i++;
                    bread += count;
                    if (i > 20 || bread == fileLength) {
                        i = 0;
                    }
                    outie.write(buffer, 0, count);
                }
                if (outie != null)
                    outie.close();
                if (is != null)
                    is.close();
                if (httpConn != null)
                    httpConn.disconnect();
                // A short result returns null but keeps the partial file on disk, so the next call
                // resumes from its length.
                return fileLength == outputFile.length() ? outputFile : null;
            } else if (httpConn.getResponseCode() == 416) {//the range is already incorrect
                return null;
            } else {
                return null;
            }
        } catch (IOException e) {
            // On an I/O error, closes whatever was opened and returns null, keeping any partial
            // file.
            try {
                if (outie != null)
                    outie.close();
                if (is != null)
                    is.close();
                if (httpConn == null) return null;
                httpConn.disconnect();
            } catch (IOException ioe) {
            }
            return null;
        }
    }

    /**
     * Rejects links under five characters and names under two characters. The AdPlay.inProgress
     * flag is set only around the actual transfer. A successful file's name is appended to
     * fileNames so isDownloaded sees it.
     */
    public static File downloadFile(Context c, String link, String fileName, boolean force) {
        if (fileNames == null) {
            fileNames = new ArrayList<>();
            File[] files = listDownloadedFiles(AdPlay.application);
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    fileNames.add(files[i].getName());
                }
            }
        }
        if (AdPlay.inProgress || link == null || link.length() < 5 || fileName == null || fileName.length() < 2)
            return null;
        AdPlay.inProgress = true;
        File f = downloadInternal(c, link, fileName, force);
        AdPlay.inProgress = false;
        if (f != null)
            fileNames.add(f.getName());
        return f;

    }

    public static File[] listDownloadedFiles(Context c) {
        // Returns a copy of the folder listing, or an empty array, never null, when the folder
        // can't be listed.
        File[] files = getDownloadDir(c).listFiles();
        if (files != null) {
            ArrayList<File> items = new ArrayList<>();
            for (int i = 0; i < files.length; i++) {
                items.add(files[i]);
            }
            File[] arr = new File[items.size()];
            arr = items.toArray(arr);
            return arr;
        }
        return new File[0];
    }
}
