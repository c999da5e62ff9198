/*
 * Shows an ad on the UI thread, a video ad when args[0] is true. If args[0] is missing or not a
 * boolean, the failure is logged and a non-video ad is requested.
 */
package ir.garnoRen.adPlayCordova;

import ir.garnoRen.plugin.adPlay;

import org.json.JSONArray;
import org.json.JSONException;

class ShowAdTask implements Runnable {
    final adPlayCordovaInterface plugin;
    final JSONArray args;

    ShowAdTask(adPlayCordovaInterface plugin, JSONArray args) {
        this.plugin = plugin;
        this.args = args;
    }

    @Override
    public void run() {
        boolean isVideo = false;
        try {
            isVideo = args.getBoolean(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adPlay.showAd(isVideo);
    }
}
