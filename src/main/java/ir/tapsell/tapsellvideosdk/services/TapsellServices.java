/*
 * Posts suggestion requests to the suggestions endpoint through HttpConnectionHelper and parses
 * successful bodies with Gson into a SuggestionsListResponse. That response is shuffled when the
 * server asks, then initialised and filtered for the device before use. requestCtaSuggestions
 * reports only whether any suggestion remains and caches that in DeviceInfoHelper.
 * requestSuggestions hands the first remaining suggestion and the coin amounts to a callback and
 * always clears that cache.
 */
package ir.tapsell.tapsellvideosdk.services;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;

import ir.tapsell.tapsellvideosdk.developer.CheckCtaAvailabilityResponseHandler;
import ir.tapsell.tapsellvideosdk.developer.DeveloperInterface;
import ir.tapsell.tapsellvideosdk.services.asynchservices.callback.ServiceSimpleCallback;
import ir.tapsell.tapsellvideosdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapsellvideosdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapsellvideosdk.services.models.SuggestionsListResponse;
import ir.tapsell.tapsellvideosdk.services.models.cache.CtaAvailability;
import ir.tapsell.tapsellvideosdk.services.models.report.UserExtraInfo;
import ir.tapsell.tapsellvideosdk.utils.DeviceInfoHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TapsellServices {

    private static TapsellServices instance;

    /**
     * Lazily created shared instance with no synchronisation around creation.
     */
    public static TapsellServices getInstance() {
        if (instance == null) instance = new TapsellServices();
        return instance;
    }

    /**
     * Sends requestType "2". Type defaults to VideoPlay_TYPE (3), and minimumAward is omitted when
     * null.
     */
    public void requestCtaSuggestions(final Context context, Integer minimumAward, Integer type, final CheckCtaAvailabilityResponseHandler handler) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        if (minimumAward != null) requestParams.put("minimumAward", minimumAward);
        requestParams.put("requestType", "2");
        if (type != null)
            requestParams.put("type", type);
        else
            requestParams.put("type", DeveloperInterface.VideoPlay_TYPE);
        // Merged last, so entries from the done-suggestions map replace same-named keys set above.
        requestParams.putAll(DeviceInfoHelper.getInstance(context).getDoneSuggestionsMap());
        HttpRequestSample<Void, String> httpRequest = new HttpRequestSample<Void, String>(ApiUrls.baseUrl + "api/v1/suggestions/", requestParams, "POST_BODY", context) {
            @Override
            public void postPorcess(boolean successful, String result) {
                super.postPorcess(successful, result);
                if (successful) {
                    Gson gson = new Gson();
                    SuggestionsListResponse suggestionsListResponse = gson.fromJson(result, SuggestionsListResponse.class);
                    // A null flag counts as false.
                    if (suggestionsListResponse.getSelectDirectAdRandomly() != null && suggestionsListResponse.getSelectDirectAdRandomly())
                        suggestionsListResponse.shuffleSuggestions();

                    // Shuffling happens before initialisation and filtering, so the random order
                    // carries through to what remains.
                    suggestionsListResponse.initSuggestions();
                    suggestionsListResponse.filter(context);
                    // Cached as connected=true, with available meaning at least one suggestion
                    // survived filtering. checkCtaAvailability serves this until cacheDuration
                    // passes.
                    DeviceInfoHelper.getInstance(context).setCtaAvailability(new CtaAvailability(true, suggestionsListResponse.getSuggestions().size() > 0));

                    handler.onResponse(true, suggestionsListResponse.getSuggestions().size() > 0);
                }else {
                    // Clearing on failure sends the next availability check back to the server,
                    // and the handler gets (false, false).
                    DeviceInfoHelper.getInstance(context).clearCtaAvailability();
                    handler.onResponse(false, false);
                }
            }

            @Override
            public String successfull(String output, Void input) {
                return output;
            }

            @Override
            public String failed(int error, Void input) {
                // The failure branch of postPorcess never reads the result, so null is enough
                // here.
                return null;
            }
        };
        HttpConnectionHelper httpConnection = HttpConnectionHelper.getInstance();
        httpConnection.makeHttpConnection(httpRequest, context);
    }

    /**
     * Without extraData, an empty doneSuggestions list is sent. With it, doneSuggestions is
     * present only if extraData supplies it. Type is left out when null, unlike in the CTA
     * request.
     */
    public void requestSuggestions(Integer minimumAward, final Activity activity, final Map<String, Object> extraData, final String requestType, Integer type, final ServiceSimpleCallback callback) {
        Map<String, Object> requestParams = new HashMap<String, Object>();
        if (minimumAward != null) requestParams.put("minimumAward", minimumAward);
        requestParams.put("userExtraInfo", UserExtraInfo.getInstance(activity));
        if (extraData != null)
            requestParams.putAll(extraData);
        else requestParams.put("doneSuggestions", new ArrayList<String>());
        requestParams.put("requestType", requestType);
        // Only requestType "3" adds toGetAward=true.
        if (requestType.equals("3")) requestParams.put("toGetAward", true);
        if (type != null)
            requestParams.put("type", type);
        HttpRequestSample<Void, String> httpRequest = new HttpRequestSample<Void, String>(ApiUrls.baseUrl + "api/v1/suggestions/", requestParams, "POST_BODY", activity) {
            @Override
            public void postPorcess(boolean successful, String result) {
                super.postPorcess(successful, result);
                // Runs for both outcomes, so any full suggestion request makes the next
                // availability check go to the server.
                DeviceInfoHelper.getInstance(context).clearCtaAvailability();
                if (successful) {
                    Gson gson = new Gson();
                    SuggestionsListResponse suggestionsListResponse = gson.fromJson(result, SuggestionsListResponse.class);
                    if (suggestionsListResponse.getSelectDirectAdRandomly() != null && suggestionsListResponse.getSelectDirectAdRandomly())
                        suggestionsListResponse.shuffleSuggestions();

                    suggestionsListResponse.initSuggestions();
                    suggestionsListResponse.filter(activity);
                    // Passes null as the suggestion when filtering leaves none, otherwise the
                    // first suggestion in the possibly shuffled order.
                    callback.onResponse(true, null, suggestionsListResponse.getSuggestions().size() == 0 ? null : suggestionsListResponse.getSuggestions().get(0),
                            suggestionsListResponse.getUserTapCoinAmount(), suggestionsListResponse.getAwardedCoin());
                } else {
                    // The result here is the error code produced by failed, parsed back to an int
                    // for the callback.
                    callback.onResponse(false, Integer.parseInt(result), null, null, null);
                }
            }

            @Override
            public String successfull(String output, Void input) {
                return output;
            }

            @Override
            public String failed(int error, Void input) {
                // For example, error 404 becomes "404", which the failure branch parses back.
                return error + "";
            }
        };
        HttpConnectionHelper httpConnection = HttpConnectionHelper.getInstance();
        httpConnection.makeHttpConnection(httpRequest, activity);
    }
}
