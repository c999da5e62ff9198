/*
 * Shows an ad as a big-picture Android notification, using the ad's JSON description. The
 * background step finds a cached portrait banner whose file name contains the ad's
 * contentNameBannerPortrait value and decodes it. Only when decoding works does it report the ad
 * as shown and remove its token from the ad cache. The UI-thread step posts the notification only
 * if a bitmap came back. Tapping the notification sends a broadcast carrying the ad JSON, which
 * PackageChangeReceiver handles.
 */
package adplay.video.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

final class BannerNotificationTask extends AsyncTask<Void, Void, Bitmap> {
    final JSONObject data;
    final Context context;

    BannerNotificationTask(JSONObject jso, Context c) {
        data = jso;
        context = c;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        Bitmap bmp = null;
        try {
            // findFileContaining returns null when no file matches or the name is shorter than two
            // characters; the exception from calling getAbsolutePath on that null is caught below,
            // and the task yields null.
            bmp = BitmapFactory.decodeFile(CacheFiles.findFileContaining(data.getString("contentNameBannerPortrait"), context).getAbsolutePath());
            if (bmp != null) {
                // The ad is reported and its token removed only after a successful decode, so an
                // ad whose banner is missing or can't be decoded is neither marked shown nor
                // dropped.
                RemoteApi.postShown(data);
                AdCache.removeToken(context, data);
            }
        } catch (Exception e) {
            bmp = null;
        }
        return bmp;
    }

    protected void showNotification(Bitmap bmp) {
        if (bmp == null) return;
        // If the title or text key is missing, these empty defaults stay, and the notification is
        // still posted.
        String contentTitle = "", contentText = "";
        try {
            contentTitle = data.getString("contentTitle");
            contentText = data.getString("contentText");
        } catch (JSONException e) {
        }
        Notification.BigPictureStyle bpc = new Notification.BigPictureStyle();
        bpc.setBigContentTitle(contentTitle);
        bpc.setSummaryText(contentText);
        bpc.bigPicture(bmp);
        // Uses the app's own launcher icon, which NotificationHelper.getAppIconId resolves and
        // which is 0 if the lookup fails.
        bpc.bigLargeIcon(BitmapFactory.decodeResource(context.getResources(), NotificationHelper.getAppIconId(context, context.getPackageName())));
        Intent intent = new Intent("ir.garnoRen.adPlayNotification");
        // The whole ad JSON travels as a string extra so the receiver can rebuild it and run the
        // ad's action.
        intent.putExtra("json", data.toString());
        Random random = new Random();
        // The random id, 0 to 99, is both the PendingIntent request code and the notification id.
        // Two ads that draw the same number replace each other's notification, and
        // FLAG_UPDATE_CURRENT gives the older pending intent the newer extras.
        int notificationId = random.nextInt(100);
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification n = new Notification.Builder(context)
                .setSmallIcon(NotificationHelper.getAppIconId(context, context.getPackageName()))
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), NotificationHelper.getAppIconId(context, context.getPackageName())))
                .setContentIntent(contentIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setContentText(contentText)
                .setContentTitle(contentTitle)
                .setStyle(bpc)
                .build();
        // Lights, vibration and sound are added to the defaults after build, on top of the maximum
        // priority.
        n.defaults |= Notification.DEFAULT_LIGHTS;
        n.defaults |= Notification.DEFAULT_VIBRATE;
        n.defaults |= Notification.DEFAULT_SOUND;

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, n);
    }

    @Override
    protected void onPostExecute(Bitmap bmp) {
        // Runs on the UI thread with the result of doInBackground; a null bitmap shows nothing.
        showNotification(bmp);
    }
}
