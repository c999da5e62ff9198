/*
 * Starts in-app billing setup on the UI thread with an API key, a preferences name and a public
 * key taken from args[0], args[1] and args[2], and sends purchase events to IabCallbackListener.
 */
package ir.garnoRen.adPlayCordova;

import ir.garnoRen.bazaarIAB.adPlayIAB;

import org.json.JSONArray;
import org.json.JSONException;

class InitIabTask implements Runnable {
    final adPlayCordovaInterface plugin;
    final JSONArray args;

    InitIabTask(adPlayCordovaInterface plugin, JSONArray args) {
        this.plugin = plugin;
        this.args = args;
    }

    @Override
    public void run() {
        String apiKey = "";
        String prefrences = "";
        String publicKey = "";
        try {
            apiKey = args.getString(0);
            prefrences = args.getString(1);
            publicKey = args.getString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adPlayIAB.init(this.plugin.cordova.getActivity(), apiKey, prefrences, publicKey, new IabCallbackListener(this));
    }
}
