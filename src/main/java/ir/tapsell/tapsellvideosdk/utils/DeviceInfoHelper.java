/*
 * Keeps the SDK's local state in the private "tapselldata" SharedPreferences file through one
 * shared editor, and each setter commits synchronously before it returns. Report models and ad
 * info are stored as JSON written and read with a plain Gson, while call-to-action availability
 * uses the custom Gson on both sides. Finished-suggestion tracking lives in three space-separated
 * strings: always-ok ids, suggestion/package pairs and suggestion/deadline pairs. The add methods
 * append to these strings, getDoneSuggestionsMap evaluates them, and removeDoneSuggestions prunes
 * and rewrites all three. Session length is only derived when startSession runs after an earlier
 * startSession or updateSessionTime.
 */
package ir.tapsell.tapsellvideosdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.google.gson.Gson;

import ir.tapsell.tapsellvideosdk.services.asynchservices.helper.GsonHelper;
import ir.tapsell.tapsellvideosdk.services.models.cache.CtaAvailability;
import ir.tapsell.tapsellvideosdk.services.models.report.FullReportModel;
import ir.tapsell.tapsellvideosdk.services.models.report.advertiserinfo.AdInfo;
import ir.tapsell.tapsellvideosdk.services.tokenhelper.TokenData;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class DeviceInfoHelper {

    /**
     * Process-wide instance created by the first getInstance call.
     */
    private static DeviceInfoHelper instance;
    private SharedPreferences prefs;

    /**
     * One editor is reused by every method, so edits staged by one method are written by whichever
     * commit runs next.
     */
    private SharedPreferences.Editor editor;
    private Context context;

    public DeviceInfoHelper(Context context) {
        prefs = context.getSharedPreferences("tapselldata", Context.MODE_PRIVATE);
        editor = prefs.edit();
        this.context = context;
    }

    /**
     * Lazily creates the instance; later calls ignore their context argument and return the
     * instance built from the first one.
     */
    public static DeviceInfoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoHelper(context);
        }
        return instance;
    }

    /**
     * Produces "G" followed by the signed high 64 bits of a random UUID, so the digits may start
     * with a minus sign.
     */
    private String generateId() {
        return "G" + UUID.randomUUID().getMostSignificantBits();
    }


    /**
     * Missing values come back as null key, null validity date and a time difference of 0.
     */
    public TokenData getTokenData() {
        return new TokenData(
                prefs.getString("newKey", null),
                prefs.getString("validityDate", null),
                prefs.getLong("tDiff", 0));
    }

    public void setLastAudioVolume(int volumeLevel) {
        editor.putInt("last-audio-volume", volumeLevel);
        editor.commit();
    }

    public void setCtaAvailability(CtaAvailability ctaAvailability) {
        String state = GsonHelper.getCustomGson().toJson(ctaAvailability);
        editor.putString("cta-available-state", state);
        editor.commit();
    }

    public void setLastSentPackagesInfo(FullReportModel lastSentPackagesInfo) {
        Gson gson = new Gson();
        String str = gson.toJson(lastSentPackagesInfo);

        editor.putString("last-sent-packages-info", str);
        editor.commit();
    }

    public void setAdInfo(AdInfo adInfo) {
        Gson gson = new Gson();
        String str = gson.toJson(adInfo);

        editor.putString("ad-info", str);
        editor.commit();
    }


    /**
     * Writes the same three keys that getTokenData reads.
     */
    public void setTokenData(TokenData td) {
        editor.putLong("tDiff", td.getTimeDiff());
        editor.putString("validityDate", td.getValidityDate());
        editor.putString("newKey", td.getKey());
        editor.commit();
    }

    public void setDirect(Boolean isDirect) {
        editor.putBoolean("isDirect", isDirect);
        editor.commit();
    }

    public void setLastReportDate(Long reportDate) {
        editor.putLong("last-report-date", reportDate);
        editor.commit();
    }

    /**
     * Appends without checking for duplicates, so adding "a" then "b" stores "a b", and adding "a"
     * again stores "a b a".
     */
    public void addAlwaysOkId(String suggestionId) {
        String originalPackage = prefs.getString("alwaysokids", "");
        String resPack = "";
        if (!originalPackage.equals("")) {
            originalPackage += " ";
        }

        resPack = originalPackage + suggestionId;
        editor.putString("alwaysokids", resPack);
        editor.commit();//Now we have a string including old and new alwaysOk ids

    }

    /**
     * Stores an absolute deadline rather than the duration itself, which getDoneSuggestionsMap
     * later compares with the current time.
     */
    public void addDurationPassed(String suggestionId, long durationAsMilliSeconds) {
        String originalPackage = prefs.getString("durationpassed", "");
        String resPack;

        resPack = originalPackage;

        if (!originalPackage.equals("")) {
            resPack += " ";
        }

        // For example, with the clock at 1000000 ms and a duration of 30000, the pair "id 1030000"
        // is appended.
        resPack = resPack + suggestionId + " " + (new Date().getTime() + durationAsMilliSeconds);

        editor.putString("durationpassed", resPack);
        editor.commit();
    }

    /**
     * Rebuilds the pair list keyed by package name, so a package that is already tracked keeps its
     * existing suggestion and the new pair is dropped.
     */
    public void addCheckPack(String suggestionId, String packageName) {
        String[] oldCheckPacks = prefs.getString("checkpack", "").split(" ");//suggestion id and package name pairs
        Map<String, String> newCheck = new HashMap<String, String>();

        // An empty stored value splits into one empty element, so the loop is skipped; for a
        // repeated package, the later pair overwrites the earlier one in the map.
        if (oldCheckPacks.length >= 2) {
            for (int i = 0; i < oldCheckPacks.length; i += 2) {
                newCheck.put(oldCheckPacks[i + 1], oldCheckPacks[i]);
            }
        }

        String resPack = "";
        for (Map.Entry<String, String> entry : newCheck.entrySet()) {
            if (!resPack.equals("")) {
                resPack += " ";
            }
            // Written back as "suggestion package", the same order that getCheckPackMap reads.
            resPack += entry.getValue();
            resPack += " ";
            resPack += entry.getKey();
        }

        if (!newCheck.containsKey(packageName)) {
            if (!resPack.equals("")) {
                resPack += " ";
            }
            resPack += suggestionId;
            resPack += " ";
            resPack += packageName;
        }

        editor.putString("checkpack", resPack);
        editor.commit();
    }

    /**
     * Jobs are joined by ":::", and each job holds the call-to-action id, the suggestion id and
     * the checker, separated by spaces.
     */
    public void addParallelJob(String checker, UUID suggestionId, UUID callToActionId) {
        String parallelJobs = prefs.getString("parallel-jobs", null);
        if (parallelJobs == null) {
            String parallelJob = callToActionId + " " + suggestionId + " " + checker;
            editor.putString("parallel-jobs", parallelJob);
        } else {
            String parallelJob = parallelJobs + ":::" + callToActionId + " " + suggestionId + " " + checker;
            editor.putString("parallel-jobs", parallelJob);
        }
        editor.commit();
    }

    /**
     * Keeps every job whose second field differs from the given suggestion id, joining the first
     * five space-separated fields of each job it keeps.
     */
    public void removeParallelJob(UUID suggestionId) {

        String parallelJobs = prefs.getString("parallel-jobs", null);

        if (parallelJobs != null) {

            String temp = "";
            boolean isFirst = true;
            for (String job : parallelJobs.split(":::")) {

                String[] detailsOfJob = job.split(" ");
                String callToActionId = detailsOfJob[0];
                String jobSuggestionId = detailsOfJob[1];
                String type = detailsOfJob[2];
                String param1 = detailsOfJob[3];
                String param2 = detailsOfJob[4];

                if (!jobSuggestionId.equals(suggestionId.toString())) {

                    if (temp.length() > 0)
                        temp += ":::";
                    temp += callToActionId + " " + jobSuggestionId + " " + type + " " + param1 + " " + param2;
                    isFirst = false;
                }
            }

            // isFirst stays true only when no job was kept, and in that case the key is deleted
            // instead of being stored as an empty string.
            if (isFirst) {
                editor.remove("parallel-jobs");
            } else {
                editor.putString("parallel-jobs", temp);
            }
            editor.commit();

        }
    }

    /**
     * The id is generated once and then persisted, so each later call returns the same value until
     * the preferences are cleared.
     */
    public String getImei() {
        String result = prefs.getString("imei", "");
        if (result.equals("")) {
            result = generateId();
            editor.putString("imei", result);
            editor.commit();
        }
        return result;
    }

    /**
     * Takes a list rendered like "[a, b]", removes the brackets and splits on commas with any
     * surrounding whitespace.
     */
    public void removeDoneSuggestions(String removingIds) {
        String[] removiingIdsArray = removingIds.replace("[", "").replace("]", "").split("\\s*,\\s*");
        Set<String> removingIdsSet = new HashSet();
        for (String id : removiingIdsArray) {
            removingIdsSet.add(id);
        }

        Map<String, String> checkPackMap = getCheckPackMap();
        Map<String, String> durationPassedMap = getDurationPassedMap();

        List<String> alwaysOkIds = getAlwaysOkIds();
        Set<String> alwaysOkIdsSet = new HashSet();
        for (String alwaysOkId : alwaysOkIds) {
            alwaysOkIdsSet.add(alwaysOkId);
        }

        // Each id is removed from the first store that holds it, checked in this order: package
        // pairs, then deadlines, then always-ok ids.
        for (String removingId : removingIdsSet) {

            if (checkPackMap.containsKey(removingId)) {
                checkPackMap.remove(removingId);
            } else if (durationPassedMap.containsKey(removingId)) {
                durationPassedMap.remove(removingId);
            } else if (alwaysOkIdsSet.contains(removingId)) {
                alwaysOkIdsSet.remove(removingId);
            }
        }

        // All three stores are rewritten, even unchanged ones, in HashMap or HashSet order, so the
        // original order is not kept and duplicate always-ok ids collapse into one.
        String resPack = "";
        for (Map.Entry<String, String> entry : durationPassedMap.entrySet()) {
            if (!resPack.equals("")) {
                resPack += " ";
            }
            resPack += entry.getKey() + " " + entry.getValue();
        }

        editor.putString("durationpassed", resPack);
        editor.commit();

        resPack = "";

        for (Map.Entry<String, String> entry : checkPackMap.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            if (!resPack.equals("")) {
                resPack += " ";
            }

            resPack = resPack + key + " " + value;
        }
        editor.putString("checkpack", resPack);
        editor.commit();

        resPack = "";
        for (String alwaysOkId : alwaysOkIdsSet) {
            if (!resPack.equals(""))
                resPack += " ";
            resPack += alwaysOkId;
        }
        editor.putString("alwaysokids", resPack);
        editor.commit();

    }

    public void putValue(String key, String value) {
        editor.putString(key, value);
        editor.commit();

    }

    /**
     * Values shorter than two characters, including the empty default, give an empty list instead
     * of being split.
     */
    public List<String> getAlwaysOkIds() {
        List<String> resutList = new ArrayList<String>();
        String[] result = prefs.getString("alwaysokids", "").split(" ");

        if (prefs.getString("alwaysokids", "").length() < 2) {
            resutList = new ArrayList<String>();
        } else {
            for (String id : result) {
                resutList.add(id);
            }
        }
        return resutList;
    }

    public void setDeveloperKey(String developerKey) {
        editor.putString("developer-key", developerKey);
        editor.commit();
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    /**
     * Maps suggestion id to package name from alternating tokens; an odd trailing token is
     * ignored, and a repeated suggestion id keeps its last package.
     */
    public Map<String, String> getCheckPackMap() {
        Map<String, String> result = new HashMap<String, String>();
        String[] array = prefs.getString("checkpack", "").split(" ");
        for (int i = 0; i < array.length / 2; i++) {
            result.put(array[i * 2], array[i * 2 + 1]);
        }

        return result;
    }

    public Map<String, String> getDurationPassedMap() {
        Map<String, String> result = new HashMap<String, String>();

        String[] array = prefs.getString("durationpassed", "").split(" ");
        for (int i = 0; i < array.length / 2; i++) {
            result.put(array[i * 2], array[i * 2 + 1]);
        }

        return result;
    }

    /**
     * A suggestion counts as done if it is always-ok, if its paired package is installed, or if
     * its stored deadline is earlier than now.
     */
    public Map<String, Object> getDoneSuggestionsMap() {
        Map<String, Object> result = new HashMap<String, Object>();

        Map<String, String> checkPackMap = getCheckPackMap();
        Map<String, String> durationPassedMap = getDurationPassedMap();

        List<String> doneSuggestions = new ArrayList<String>();

        doneSuggestions.addAll(getAlwaysOkIds());

        // Installed package names are collected once, then each suggestion/package pair is matched
        // against them.
        List<PackageInfo> packList = context.getPackageManager().getInstalledPackages(0);
        List<String> installedPackages = new ArrayList<String>();

        for (PackageInfo packInfo : packList) {
            installedPackages.add(packInfo.packageName);
        }

        for (Map.Entry<String, String> entry : checkPackMap.entrySet()) {
            if (installedPackages.contains(entry.getValue()))
                doneSuggestions.add(entry.getKey());
        }

        for (Map.Entry<String, String> entry : durationPassedMap.entrySet()) {
            // A deadline token that is not numeric makes Long.parseLong throw a
            // NumberFormatException here.
            if (Long.parseLong(entry.getValue()) < new Date().getTime()) {
                doneSuggestions.add(entry.getKey());
            }
        }

        // The list can hold the same id twice when it appears in more than one store.
        result.put("doneSuggestions", doneSuggestions);

        return result;
    }

    /**
     * Returns "no-key" until setDeveloperKey has stored a value.
     */
    public String getDeveloperKey() {
        return prefs.getString("developer-key", "no-key");
    }

    public Boolean isDirect() {
        return prefs.getBoolean("isDirect", false);
    }

    public FullReportModel getLastSentPackagesInfo() {
        String str = prefs.getString("last-sent-packages-info", null);
        if (str == null) {
            return null;
        } else {
            Gson gson = new Gson();
            return gson.fromJson(str, FullReportModel.class);
        }
    }

    public Long getLastReportDate() {
        return prefs.getLong("last-report-date", 0);
    }

    public String getParallelJobs() {

        return prefs.getString("parallel-jobs", null);
    }

    /**
     * Returns -1 until startSession has run with both session timestamps already present.
     */
    public Long getLastSessionDuration() {
        return prefs.getLong("last-session-duration", -1);
    }

    /**
     * Before resetting both timestamps, it saves the span of the previous session; for example, a
     * start of 1000 and a last update of 61000 give 60000.
     */
    public void startSession() {

        // On the first run neither key exists, so no duration is recorded.
        if (prefs.contains("session-initiation-date") && prefs.contains("session-update-date")) {
            Long startTime = prefs.getLong("session-initiation-date", -1);
            Long stopTime = prefs.getLong("session-update-date", -1);
            editor.putLong("last-session-duration", stopTime - startTime);
        }

        editor.putLong("session-initiation-date", new Date().getTime());
        editor.putLong("session-update-date", new Date().getTime());
        editor.commit();
    }

    public void updateSessionTime() {
        editor.putLong("session-update-date", new Date().getTime());
        editor.commit();
    }

    /**
     * Returns -1 when no volume has been saved.
     */
    public int getLastAudioVolume() {
        return prefs.getInt("last-audio-volume", -1);
    }

    public AdInfo getAdInfo() {
        String str = prefs.getString("ad-info", null);
        if (str == null) {
            return null;
        } else {
            Gson gson = new Gson();
            return gson.fromJson(str, AdInfo.class);
        }
    }

    public CtaAvailability getCtaAvailability() {
        String str = prefs.getString("cta-available-state", null);
        if (str == null) {
            return null;
        } else {
            return GsonHelper.getCustomGson().fromJson(str, CtaAvailability.class);
        }
    }

    public void clearCtaAvailability() {
        editor.remove("cta-available-state");
        editor.commit();
    }
}
