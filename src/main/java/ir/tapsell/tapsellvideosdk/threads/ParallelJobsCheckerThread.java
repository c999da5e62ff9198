/*
 * Runs pending checks, read from DeviceInfoHelper, on a background thread that starts at most once
 * per interval. run splits the stored string into records and, for PackageExist records, looks for
 * a matching installed package. postSuggestionClick then reports a match to the server, and the
 * job is removed after a successful post. lastRunTime is static, shared by every instance, and
 * written both by startIfDue and by run.
 */
package ir.tapsell.tapsellvideosdk.threads;

import android.content.Context;
import android.content.pm.PackageInfo;

import ir.tapsell.tapsellvideosdk.services.ApiUrls;
import ir.tapsell.tapsellvideosdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapsellvideosdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapsellvideosdk.utils.DeviceInfoHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ParallelJobsCheckerThread extends Thread {
    private Context context;
    /**
     * Milliseconds since the epoch of the last start; 0 lets the first call through at once.
     */
    private static Long lastRunTime = 0L;
    /**
     * Minimum gap of 20 seconds between runs.
     */
    private static Long checkIntervalMillis = 20000L;

    public ParallelJobsCheckerThread(Context context) {
        this.context = context;
    }

    /**
     * The class lock stops two concurrent callers from both passing the check. For example, with
     * lastRunTime 100000 and now 115000, 120000 > 115000, so no thread starts.
     */
    public static synchronized void startIfDue(Context context){
        if(lastRunTime + checkIntervalMillis > (new Date()).getTime())
            return;
        lastRunTime = (new Date()).getTime();

        new ParallelJobsCheckerThread(context).start();
    }

    /**
     * Sends both ids as a POST body. The success and failure callbacks return null and do nothing
     * more; the job is removed only from postPorcess on success.
     */
    private void postSuggestionClick(final String suggestionId, String callToActionId) {
        Map<String, String> params = new HashMap<>();
        params.put("suggestionId", suggestionId);
        params.put("callToActionId", callToActionId);

        HttpRequestSample<Void, Void> httpRequestSample = new HttpRequestSample<Void, Void>(ApiUrls.getParallelJobDoneUrl(), params, "POST_BODY", context) {
            @Override
            public Void successfull(String response, Void data) {
                return null;
            }

            @Override
            public Void failed(int statusCode, Void data) {
                return null;
            }

            @Override
            public void postPorcess(boolean result, Void data) {
                super.postPorcess(result, data);
                // suggestionId must parse as a UUID, since the stored job is keyed that way.
                if (result) {
                    DeviceInfoHelper.getInstance(context).removeParallelJob(UUID.fromString(suggestionId));
                }
            }
        };
        HttpConnectionHelper.getInstance().makeHttpConnection(httpRequestSample, context);
    }

    private void checkInstalledPackage(String minVersion, String packageName, String suggestionId, String callToActionId) {
        // A non-numeric minVersion throws NumberFormatException, which reaches run's catch and
        // abandons all remaining records.
        Integer lowerCheckVersion = Integer.parseInt(minVersion);
        List<PackageInfo> packInfos = context.getPackageManager().getInstalledPackages(0);
        // All installed packages are scanned; a match needs the same name and versionCode >=
        // minVersion, and it is reported once before the loop stops.
        for (PackageInfo packageInfo : packInfos)
            if (packageInfo.packageName.equals(packageName) && packageInfo.versionCode >= lowerCheckVersion) {
                postSuggestionClick(suggestionId, callToActionId);
                break;
            }
    }

    @Override
    public void run() {
        super.run();

        try {
            // Also set here, so the next interval is counted from when the thread actually runs.
            lastRunTime = (new Date()).getTime();
            String pendingChecks = DeviceInfoHelper.getInstance(context).getParallelJobs();
            if (pendingChecks != null) {
                // Records are separated by ":::", and fields by single spaces in the order
                // callToActionId, suggestionId, type, param1, param2. For "a b PackageExist 12
                // com.example.app", the minimum version is 12 and the package is com.example.app.
                String[] checks = pendingChecks.split(":::");
                for (String check : checks) {
                    // A record with fewer than five fields throws ArrayIndexOutOfBoundsException,
                    // and the catch below then skips every later record.
                    String[] splits = check.split(" ");
                    String callToActionId = splits[0];
                    String suggestionId = splits[1];
                    String type = splits[2];
                    String param1 = splits[3];
                    String param2 = splits[4];
                    // The type is matched by substring, and records of any other type are ignored.
                    if (type.contains("PackageExist"))
                        checkInstalledPackage(param1, param2, suggestionId, callToActionId);
                }
            }
        } catch (Exception e) {
            // Any failure is only printed and the thread ends.
            e.printStackTrace();
        }
    }
}
