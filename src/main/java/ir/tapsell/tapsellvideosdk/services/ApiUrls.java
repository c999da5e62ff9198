package ir.tapsell.tapsellvideosdk.services;

public class ApiUrls {


    public static String getTokenInitiateUrl() {
        return "https://api.videoads.example/api/token/initiate/";
    }

    public static String getSuggestionStatusUrl(String id) {
        return "https://api.videoads.example/api/v1/suggestions/" + id + "/status/";
    }

    public static String getTokenUrl() {
        return "https://api.videoads.example/api/token/";
    }

    public static String getProfileReportInfoUrl(){
        return "https://api.videoads.example/api/v1/profiles/report-info/";
    }

    public static String getParallelJobDoneUrl(){
        return "https://api.videoads.example/api/v1/suggestions/parallel-job/done/";
    }

    public static String getVideoExtraClickDoneUrl(){
        return  "https://api.videoads.example/api/v1/suggestions/video-extra-click/done/";
    }
}
