/*
 * Downloads a file into the same content folder as CacheFiles while drawing a circular percentage
 * overlay over the current AdPlay activity. The transfer runs on the caller's thread. Every 300
 * reads it posts a ProgressPoster to the UI thread, which rebuilds the overlay through
 * showOverlay; when the download ends, an OverlayRemover takes the overlay down. The three static
 * view fields hold the overlay most recently built. AdPlay.apkDownloading stops a second download
 * from starting while one is running, and installApk hands a finished file to the system package
 * installer.
 */
package adplay.video.api;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class DownloadHelper {
    /**
     * Replaced each time showOverlay runs.
     */
    static TextView progressLabel = null;
    static CircleProgressView progressBar = null;
    static RelativeLayout overlayLayout = null;

    static int dpToPx(int dp) {
        float density = AdPlay.application.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 15 dp at density 2.0 gives 30.5, which truncates to 30; at
        // density 1.5 it gives 23.
        return (int) (dp * density + 0.5f);
    }

    public static File downloadFile(Context c, String link, String fileName, boolean force) {
        if (AdPlay.apkDownloading || link == null || link.length() < 5 || fileName == null || fileName.length() < 2)
            return null;
        AdPlay.apkDownloading = true;
        File f = downloadInternal(c, link, fileName, force);
        AdPlay.apkDownloading = false;
        // Once the download stops, the overlay is removed on the UI thread whether it succeeded or
        // not.
        if (AdPlay.activity != null)
            AdPlay.activity.runOnUiThread(new OverlayRemover());
        return f;

    }

    private static String formatPercent(double percent) {
        int p = (int) Math.floor(percent);
        // Floors the value and pads to two digits: 7.9 gives "07", 42.3 gives "42", and a negative
        // value gives "00".
        return p >= 100 ? "00" : (p >= 10 ? "" + p : (p >= 0 ? "0" + p : "00"));
    }

    public static void removeOverlay() {
        if (overlayLayout != null && overlayLayout.getParent() != null)
            ((ViewManager) overlayLayout.getParent()).removeView(overlayLayout);
    }

    public static void installApk(Context context, File file) {
        Intent promptInstall = new Intent(Intent.ACTION_VIEW);
        if (file != null) {
            // The URI comes from ApkProvider, and the read grant lets the installer open the file.
            // NEW_TASK is set because the context may not be an activity. A null file does
            // nothing.
            promptInstall.setDataAndType(ApkProvider.uriFor(context, file), "application/vnd.android.package-archive");
            promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(promptInstall);
        }
    }

    /**
     * Can be called from the download thread. The update is posted to the UI thread, and it is
     * dropped when no activity is set.
     */
    protected static void showProgress(Integer arg) {
        if (AdPlay.activity != null) {
            AdPlay.activity.runOnUiThread(new ProgressPoster(arg));
        }
    }

    protected static boolean hasStoragePermission(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static File getDownloadDir(Context c) {
        File file = null;

        if (hasStoragePermission(c) && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            file = new File(Environment.getExternalStorageDirectory() + File.separator + "com.adPlay.contents");
            if (!file.isDirectory()) {
                file.mkdirs();
            }
        }
        if (file == null || !file.isDirectory()) {
            file = new File(c.getFilesDir() + File.separator + "com.adPlay.contents");
            if (!file.isDirectory()) {
                file.mkdirs();
            }
        }

        return file;
    }

    /**
     * Uses the same resume logic as CacheFiles.downloadInternal, minus the network check, and adds
     * progress reporting. A 416 reply returns the existing file rather than null.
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
                if (responseRange == null && outputFile.exists()) {
                    if (httpConn.getContentLength() == outputFile.length()) {
                        is.close();
                        httpConn.disconnect();
                        return outputFile;//already good
                    } else outputFile.delete();
                }
                long fileLength = resumeRange + httpConn.getContentLength();
                is = new BufferedInputStream(httpConn.getInputStream());
                outie = new RandomAccessFile(outputFile, "rw");
                outie.seek(resumeRange);
                byte buffer[] = new byte[4096];
                long bread = 0;
                int i = 0;
                // Draws the overlay at 0% before the first chunk arrives.
                showProgress(0);
                while ((count = is.read(buffer)) != -1) {
                    i++;
                    bread += count;
                    if (i % 300 == 0) {
                        // Counts resumed bytes, and multiplies by 100 in long arithmetic before
                        // dividing so the percentage doesn't truncate to 0. Example: with no
                        // resume, a 4,000,000-byte file and 300 full 4096-byte reads (1,228,800
                        // bytes), this shows 30.
                        showProgress((int) ((100 * (bread + resumeRange)) / fileLength));
                    }
                    outie.write(buffer, 0, count);
                }
                if (outie != null)
                    outie.close();
                if (is != null)
                    is.close();
                if (httpConn != null)
                    httpConn.disconnect();
                return fileLength == outputFile.length() ? outputFile : null;
            } else if (httpConn.getResponseCode() == 416) {//the range is already incorrect
                if (outputFile != null && outputFile.exists()) {
                    return outputFile;
                }
            } else {
                return null;
            }
        } catch (IOException e) {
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
        return outputFile;
    }

    /**
     * Must run on the UI thread; ProgressPoster calls it there. It drops the previous overlay and
     * builds a new RelativeLayout anchored bottom-right with three views stacked in the same
     * corner: a 120x90 dp label with a translucent background, a 60x60 dp percentage text and a
     * 60x60 dp CircleProgressView set to p out of 100. Each view is built in its own try block.
     */
    static void showOverlay(int p) {
        if (overlayLayout != null && overlayLayout.getParent() != null)
            ((ViewManager) overlayLayout.getParent()).removeView(overlayLayout);
        // With no activity, the old overlay is only removed and nothing new is shown.
        if (AdPlay.activity == null)
            return;
        RelativeLayout.LayoutParams layoutParams = null;
        RelativeLayout l = new RelativeLayout(AdPlay.application);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        l.setLayoutParams(layoutParams);
        overlayLayout = l;
        try {
            TextView overlayTxtView = new TextView(AdPlay.application);
            overlayTxtView.setText("در حال دانلود");
            overlayTxtView.setVisibility(View.VISIBLE);
            overlayTxtView.setTypeface(null, Typeface.BOLD);
            overlayTxtView.setTextColor(Color.WHITE);
            overlayTxtView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            overlayTxtView.setPadding(dpToPx(15), 0, 0, dpToPx(65));
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp2.width = dpToPx(120);
            lp2.height = dpToPx(90);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_END);
            overlayTxtView.setLayoutParams(lp2);
            // Alpha 0x2F over black dims the area behind the label slightly.
            overlayTxtView.setBackgroundColor(0x2F000000);
            l.addView(overlayTxtView);
        } catch (Exception e) {
        }
        try {
            TextView pp = new TextView(AdPlay.application);
            pp.setText("00");
            pp.setVisibility(View.VISIBLE);
            pp.setTypeface(null, Typeface.BOLD);
            pp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            pp.setPadding(dpToPx(15), dpToPx(12), 0, 0);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp2.width = dpToPx(60);
            lp2.height = dpToPx(60);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_END);
            pp.setLayoutParams(lp2);
            l.addView(pp);
            progressLabel = pp;
            progressLabel.setText(formatPercent(p));
        } catch (Exception e) {
            // If building the label fails, a detached placeholder keeps progressLabel non-null.
            progressLabel = new TextView(AdPlay.application);
        }

        try {
            CircleProgressView cpv = new CircleProgressView(AdPlay.application);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.width = dpToPx(60);
            lp.height = dpToPx(60);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_END);
            cpv.setLayoutParams(lp);
            l.addView(cpv);
            cpv.setIndeterminate(false);
            cpv.setMaxProgress(100f);
            cpv.setProgress(p);
            progressBar = cpv;
        } catch (Exception e) {
            // Likewise, a detached placeholder keeps progressBar non-null so the start call below
            // has a target.
            progressBar = new CircleProgressView(AdPlay.application);
        }
        AdPlay.activity.addContentView(overlayLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar.start();
    }

    public static File[] listDownloadedFiles(Context c) {
        // Returns the same folder listing as CacheFiles.listDownloadedFiles, or an empty array
        // when it can't be listed.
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
