/*
 * Lazily creates one default Gson on first use and returns that same instance on every later call.
 */
package ir.tapsell.tapsellvideosdk.services.asynchservices.helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ir.tapsell.tapsellvideosdk.NoProguard;

public class GsonHelper implements NoProguard {

    private static Gson customGson;

    public static Gson getCustomGson() {
        if (customGson == null)
            customGson = new GsonBuilder().create();
        return customGson;
    }
}
