/*
 * Starts a purchase flow on the UI thread for the product named in args[1], using the preferences
 * name in args[0]. The result comes back through the activity, which is why startIAB registers the
 * plugin for activity results before scheduling this task.
 */
package ir.garnoRen.adPlayCordova;

import ir.garnoRen.bazaarIAB.adPlayIAB;

import org.json.JSONArray;
import org.json.JSONException;

class StartIabTask implements Runnable {
    final adPlayCordovaInterface plugin;
    final JSONArray args;

    StartIabTask(adPlayCordovaInterface plugin, JSONArray args) {
        this.plugin = plugin;
        this.args = args;
    }

    @Override
    public void run() {
        String preferences = "";
        String productName = "";
        try {
            preferences = args.getString(0);
            productName = args.getString(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adPlayIAB.startIAB(this.plugin.cordova.getActivity(), preferences, productName);
    }
}
