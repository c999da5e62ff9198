/*
 * Builds each server endpoint by appending a fixed path to the static baseUrl, read at call time,
 * so reassigning baseUrl redirects every later call.
 */
package ir.tapsell.tapsellvideosdk.services;

public class ApiUrls {

    // the server all the SDK's requests go to; runs and tests point it at a stand-in
    public static String baseUrl = "https://api.videoads.example/";

    public static String getTokenInitiateUrl() {
        return baseUrl + "api/token/initiate/";
    }

    /**
     * The id is inserted as given, with no escaping. For example, "abc" yields baseUrl +
     * "api/v1/suggestions/abc/status/".
     */
    public static String getSuggestionStatusUrl(String id) {
        return baseUrl + "api/v1/suggestions/" + id + "/status/";
    }

    public static String getTokenUrl() {
        return baseUrl + "api/token/";
    }

    public static String getProfileReportInfoUrl(){
        return baseUrl + "api/v1/profiles/report-info/";
    }

    public static String getParallelJobDoneUrl(){
        return baseUrl + "api/v1/suggestions/parallel-job/done/";
    }

    public static String getVideoExtraClickDoneUrl(){
        return  baseUrl + "api/v1/suggestions/video-extra-click/done/";
    }
}
