/*
 * Builds and shows an alert dialog on AdPlay.activity, titled and worded from the token's
 * contentTitle and contentText; optString yields an empty string for a missing key. The positive
 * button runs a DownloadStarter for link and fileName on the clicking thread. The negative button
 * sets stats' nextPopup to the current time plus laterPeriod and then calls AdCache.saveConfig.
 */
package adplay.video.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * The update ad's dialog: update downloads and installs the new version, later puts the next popup off by laterPeriod
 */

final class UpdateDialogRunnable implements Runnable {
    final JSONObject token;
    final Context context;
    final String link;
    final String fileName;

    UpdateDialogRunnable(JSONObject token, Context c, String link, String fileName) {
        this.token = token;
        context = c;
        this.link = link;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        // The dialog belongs to AdPlay.activity, not the stored context; the context goes only to
        // DownloadStarter and saveConfig.
        new AlertDialog.Builder(AdPlay.activity)
                .setTitle(token.optString("contentTitle"))
                .setMessage(token.optString("contentText"))
                .setPositiveButton("به‌روزرسانی", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new DownloadStarter(context, link, fileName).run();
                    }
                })
                .setNegativeButton("بعداً", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // E.g. a laterPeriod of 86400000 at time T gives a nextPopup of
                            // T+86400000. If laterPeriod is missing, getLong throws, nextPopup
                            // stays as it was, and the config is still saved.
                            AdPlay.stats.put(ConfigKey.nextPopup.name(), System.currentTimeMillis() + AdPlay.stats.getLong(ConfigKey.laterPeriod.name()));
                        } catch (JSONException e) {
                        }
                        AdCache.saveConfig(context);
                    }
                })
                .show();
    }
}
