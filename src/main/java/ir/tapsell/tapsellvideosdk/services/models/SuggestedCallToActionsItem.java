/*
 * Models one suggested call to action received as JSON and drives what happens when a user picks
 * it. After Gson fills the fields, init() replays the setters so the completion and validation
 * rule strings are parsed into numeric strategies and package, version or duration values.
 * preCheck(Context) then tests the device against the parsed validation strategy. selectItem
 * records completion tracking, posts a state change to the server and, on success, opens the video
 * page, an Intent activity or a service. Serializable lets the item travel to VideoPage as an
 * Intent extra.
 */
package ir.tapsell.tapsellvideosdk.services.models;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapsellvideosdk.NoProguard;
import ir.tapsell.tapsellvideosdk.VideoPage;
import ir.tapsell.tapsellvideosdk.services.ApiUrls;
import ir.tapsell.tapsellvideosdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapsellvideosdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapsellvideosdk.utils.DeviceInfoHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

public class SuggestedCallToActionsItem
        implements NoProguard, Serializable {
    /**
     * These constants form separate groups that reuse the same numbers. The check strategies are
     * ASK_SERVER 0, ALWAYS_OK 1, CHECK_PACK 2 and DURATION_PASSED 3. The pre-check strategies are
     * PACKAGE_NOT_EXIST 0, IMEI_NOT_NULL 1, NONE 2, PACKAGE_EXIST 3 and PACKAGE_EXIST_WITH_VERSION
     * 4. The start types are START_ACTIVITY 1 and START_SERVICE 2, and DOING_STATE 2 is the state
     * posted to the server. Compare a value only with constants of its own group.
     */
    public static final int ALWAYS_OK = 1;
    public static final int ASK_SERVER = 0;
    public static final int CHECK_PACK = 2;
    public static final int DOING_STATE = 2;
    public static final int DURATION_PASSED = 3;
    public static final int IMEI_NOT_NULL = 1;
    public static final int NONE = 2;
    public static final int PACKAGE_EXIST = 3;
    public static final int PACKAGE_EXIST_WITH_VERSION = 4;
    public static final int PACKAGE_NOT_EXIST = 0;
    public static final int START_ACTIVITY = 1;
    public static final int START_SERVICE = 2;
    /**
     * A marker that may be embedded in a video action. reachVideoUrl removes it before splitting
     * out the URL.
     */
    private static final String DISABLE_BACK_COMMAND = "{{disable_back}}";
    private static final String SHOW_WEB_VIEW_COMMAND = "{{show_web_view}}";
    /**
     * Kept fixed so an item written into an Intent extra reads back in VideoPage as the same class
     * version.
     */
    private static final long serialVersionUID = 3747271516234822992L;
    @SerializedName("actionOnClick")
    private String actionOnClick;
    @SerializedName("actionOnClickType")
    private String actionOnClickType = "android.intent.action.VIEW";
    @SerializedName("awardCoin")
    private int awardCoin;
    @SerializedName("checkPack")
    private String checkPack;
    /**
     * Derived from completionStrategy by setCompletionStrategy, so its value is meaningful only
     * after init() or that setter has run.
     */
    @SerializedName("checkStrategy")
    private int checkStrategy;
    @SerializedName("completionStrategy")
    private String completionStrategy;
    @SerializedName("duration")
    private int duration;
    @SerializedName("existingPackageName")
    private String existingPackageName;
    @SerializedName("existingPackageVersion")
    private Integer existingPackageVersion;
    @SerializedName("htmlDescription")
    private String htmlDescription;
    @SerializedName("iconUrl")
    private String iconUrl;
    @SerializedName("notExistingPackageName")
    private String notExistingPackageName;
    @SerializedName("picUrl")
    private String picUrl;
    @SerializedName("preCheckStrategy")
    private int preCheckStrategy = NONE;
    @SerializedName("showDescriptionInDirect")
    private Boolean showDescriptionInDirect = false;
    @SerializedName("startType")
    Integer startType = START_ACTIVITY;
    @SerializedName("suggestionValidationRule")
    private String suggestionValidationRule;
    @SerializedName("title")
    private String title;
    @SerializedName("callToActionId")
    UUID callToActionId;
    @SerializedName("suggestionId")
    UUID suggestionId;
    @SerializedName("parallelJobChecker")
    String parallelJobChecker;

    private String todoCommand;

    /**
     * Accepts a device id only if it is longer than 10 characters and parses entirely as a long.
     * For example, "358240051111110" (15 digits) passes, while "3582400511" (10 digits) or any id
     * containing letters fails.
     */
    private boolean isImei(String str) {
        return str != null && (str.length() > 10) && (isInteger(str));
    }

    /**
     * Relies on Long.parseLong throwing NumberFormatException for non-numeric text, so "12a"
     * yields false. Values beyond the long range also fail.
     */
    private boolean isInteger(String str) {
        boolean isValidInteger = false;
        try {
            Long.parseLong(str);


            isValidInteger = true;
        } catch (NumberFormatException ex) {

        }
        return isValidInteger;

    }

    public String getActionOnClick() {
        return this.actionOnClick;
    }

    public String getActionOnClickType() {
        return this.actionOnClickType;
    }

    public int getAwardCoin() {
        return this.awardCoin;
    }

    public UUID getCallToActionId() {
        return this.callToActionId;
    }

    public String getCheckPack() {
        return this.checkPack;
    }

    public Integer getCheckStrategy() {
        return this.checkStrategy;
    }

    public String getCompletionStrategy() {
        return this.completionStrategy;
    }

    public int getDuration() {
        return this.duration;
    }

    public String getExistingPackageName() {
        return this.existingPackageName;
    }

    public Integer getExistingPackageVersion() {
        return this.existingPackageVersion;
    }

    public String getHtmlDescription() {
        return this.htmlDescription;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getNotExistingPackageName() {
        return this.notExistingPackageName;
    }

    public String getParallelJobChecker() {
        return this.parallelJobChecker;
    }

    public String getPicUrl() {
        return this.picUrl;
    }

    public int getPreCheckStrategy() {
        return this.preCheckStrategy;
    }

    public Boolean getShowDescriptionInDirect() {
        return this.showDescriptionInDirect;
    }

    public Integer getStartType() {
        return this.startType;
    }

    public UUID getSuggestionId() {
        return this.suggestionId;
    }

    public String getSuggestionValidationRule() {
        return this.suggestionValidationRule;
    }

    public String getTitle() {
        return this.title;
    }

    public String getTodoCommand() {
        return this.todoCommand;
    }

    public String getTodoCommand(Context context) {
        return "";
    }

    /**
     * Gson writes fields directly without calling setters, so this replays the setters over the
     * deserialized values. That makes setCompletionStrategy and setSuggestionValidationRule derive
     * checkStrategy, checkPack, duration, preCheckStrategy and the package fields.
     * completionStrategy and suggestionValidationRule must be non-null here, because both setters
     * call contains on them.
     */
    public void init() {
        setSuggestionId(this.suggestionId);
        setCallToActionId(this.callToActionId);
        setTitle(this.title);
        setAwardCoin(this.awardCoin);
        setActionOnClick(this.actionOnClick);
        setCompletionStrategy(this.completionStrategy);
        setSuggestionValidationRule(this.suggestionValidationRule);
        setParallelJobChecker(this.parallelJobChecker);
        setHtmlDescription(this.htmlDescription);
        setIconUrl(this.iconUrl);
        setPicUrl(this.picUrl);
    }

    public boolean isVideo() {
        // This is a substring test, not a prefix test, so the marker anywhere in the action
        // counts. It throws if actionOnClick is null.
        return this.actionOnClick.contains("PlayVideo:::");
    }

    public boolean isWebView() {
        return this.actionOnClick.contains("WebView:::");
    }

    /**
     * Returns true only when the device satisfies the parsed validation rule, and
     * SuggestionsListResponse.filter drops the item when it returns false. Any strategy other than
     * IMEI_NOT_NULL, PACKAGE_NOT_EXIST and PACKAGE_EXIST, including NONE, passes.
     */
    public boolean preCheck(Context context) {
        if (this.preCheckStrategy == IMEI_NOT_NULL) {
            try {
                // A missing permission to read the device id surfaces as a SecurityException, and
                // the item is then rejected.
                return isImei(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
            } catch (SecurityException e) {
                return false;
            }
        } else if (this.preCheckStrategy == PACKAGE_NOT_EXIST) {
            // Scans all installed applications and rejects the item when the excluded package is
            // found. If the scan finishes without a match, control falls through to the final
            // return true.
            Iterator appInfos = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA).iterator();
            while (appInfos.hasNext()) {
                if (this.notExistingPackageName.equals(((ApplicationInfo) appInfos.next()).packageName)) {
                    return false;
                }
            }
        } else if (this.preCheckStrategy == PACKAGE_EXIST) {
            PackageManager packageManager = context.getPackageManager();
            for (ApplicationInfo packageInfo : packageManager.getInstalledApplications(PackageManager.GET_META_DATA)) {
                if (this.existingPackageName.equals(packageInfo.packageName)) {
                    try {
                        // A required version of -1 means any installed version passes. Otherwise
                        // the installed versionCode must be at least the required one. For
                        // example, a required 12 is met by an installed 15 but not by an installed
                        // 9.
                        if (this.existingPackageVersion.intValue() == -1 || packageManager.getPackageInfo(this.existingPackageName, 0).versionCode >= this.existingPackageVersion.intValue()) {
                            return true;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached when the package is missing or its version is too low.
            return false;
        }
        return true;
    }

    public String reachVideoUrl() {
        String url = getActionOnClick().replace("PlayVideo:::", "");
        if (url.contains(DISABLE_BACK_COMMAND)) {
            url = url.replace(DISABLE_BACK_COMMAND, "");
        }
        return url.split(":::#:::")[0];
    }

    /**
     * Tracking is registered before the request is sent, so it is recorded even if the POST later
     * fails. Video and web-view items register no completion tracking here. An ASK_SERVER strategy
     * registers nothing locally.
     */
    public void selectItem(final Context context, final ProgressDialog parentDialog) {
            if (!(isVideo() || isWebView())) {
                if (this.checkStrategy == CHECK_PACK) {
                    DeviceInfoHelper.getInstance(context).addCheckPack(this.suggestionId.toString(), this.checkPack);
                }
                if (this.checkStrategy == ALWAYS_OK) {
                    DeviceInfoHelper.getInstance(context).addAlwaysOkId(this.suggestionId.toString());
                }
                if (this.checkStrategy == DURATION_PASSED) {
                    DeviceInfoHelper.getInstance(context).addDurationPassed(this.suggestionId.toString(), this.duration);
                }
            }
            Map<String, Object> params = new HashMap<>();
            // DOING_STATE is sent as the string "2" in the newState parameter of the POST.
            params.put("newState", DOING_STATE + "");
        HttpRequestSample mReq = new HttpRequestSample<Void, Void>(ApiUrls.getSuggestionStatusUrl(this.suggestionId.toString()), params, "POST", context) {


                @Override
                public Void failed(int mResponseCode, Void params) {
                    return null;
                }

                @Override
                public void postPorcess(boolean result, Void mResultObject) {
                    // The base post-processing runs first. The dialog is then dismissed whatever
                    // the outcome, so a spinner shown by the caller is always cleared.
                    super.postPorcess(result, mResultObject);
                    try {
                        if (parentDialog != null) {
                            parentDialog.dismiss();
                        }
                        if (result) {
                            // A parallel-job checker is registered only after the server accepts
                            // the state change and only when it is non-empty.
                            if (SuggestedCallToActionsItem.this.parallelJobChecker != null && SuggestedCallToActionsItem.this.parallelJobChecker.length() > 0) {
                                DeviceInfoHelper.getInstance(context).addParallelJob(SuggestedCallToActionsItem.this.parallelJobChecker, SuggestedCallToActionsItem.this.suggestionId, SuggestedCallToActionsItem.this.callToActionId);
                            }
                            if (SuggestedCallToActionsItem.this.isVideo()) {
                                final Intent intent = new Intent(context, VideoPage.class);
                                // Passing this item itself as the extra is what requires the class
                                // to be Serializable.
                                intent.putExtra("suggestion", SuggestedCallToActionsItem.this);
                                context.startActivity(intent);
                            } else if (SuggestedCallToActionsItem.this.isWebView()) {
                                // web view suggestions are not launched from here
                            } else {
                                Intent intent = new Intent(SuggestedCallToActionsItem.this.getActionOnClickType(), Uri.parse(SuggestedCallToActionsItem.this.getActionOnClick()));
                                // A null or START_ACTIVITY start type opens an activity. Only the
                                // exact value START_SERVICE (2) starts a service.
                                if (SuggestedCallToActionsItem.this.startType == null || !SuggestedCallToActionsItem.this.startType.equals(Integer.valueOf(SuggestedCallToActionsItem.START_SERVICE))) {
                                    context.startActivity(intent);
                                } else {
                                    context.startService(intent);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public Void successfull(String mResponse, Void params) {
                    return null;
                }
            };

            // The request is handed to the shared connection helper. selectItem returns at once,
            // and the launch happens later in postPorcess.
            HttpConnectionHelper.getInstance().makeHttpConnection(mReq, context);
    }

    public void setActionOnClick(String actionOnClick) {
        this.actionOnClick = actionOnClick;
    }

    public void setActionOnClickType(String actionOnClickType) {
        this.actionOnClickType = actionOnClickType;
    }

    public void setAwardCoin(int awardCoin) {
        this.awardCoin = awardCoin;
    }

    public void setCallToActionId(UUID callToActionId) {
        this.callToActionId = callToActionId;
    }

    public void setCheckPack(String checkPack) {
        this.checkPack = checkPack;
    }

    public void setCompletionStrategy(String completionStrategy) {
        // The rule is matched by substring in a fixed order, so a string containing "Always" wins
        // over the later tests. For example, "Check com.example.app" gives CHECK_PACK with
        // checkPack "com.example.app", and "Duration 30" gives DURATION_PASSED with duration 30.
        // The Check and Duration forms need a space-separated second word, or the split index
        // fails. A null argument throws.
        this.completionStrategy = completionStrategy;
        if (completionStrategy.contains("Always")) {
            this.checkStrategy = ALWAYS_OK;
        } else if (completionStrategy.contains("Ask")) {
            this.checkStrategy = ASK_SERVER;
        } else if (completionStrategy.contains("Check")) {
            this.checkStrategy = CHECK_PACK;
            this.checkPack = completionStrategy.split(" ")[1];
        } else if (completionStrategy.contains("Duration")) {
            this.checkStrategy = DURATION_PASSED;
            this.duration = Integer.parseInt(completionStrategy.split(" ")[1]);
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setExistingPackageName(String existingPackageName) {
        this.existingPackageName = existingPackageName;
    }

    public void setExistingPackageVersion(Integer existingPackageVersion) {
        this.existingPackageVersion = existingPackageVersion;
    }

    public void setHtmlDescription(String htmlDescription) {
        this.htmlDescription = htmlDescription;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setNotExistingPackageName(String notExistingPackageName) {
        this.notExistingPackageName = notExistingPackageName;
    }

    public void setParallelJobChecker(String parallelJobChecker) {
        this.parallelJobChecker = parallelJobChecker;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPreCheckStrategy(int preCheckStrategy) {
        this.preCheckStrategy = preCheckStrategy;
    }

    public void setShowDescriptionInDirect(Boolean showDescriptionInDirect) {
        this.showDescriptionInDirect = showDescriptionInDirect;
    }

    public void setStartType(Integer startType) {
        this.startType = startType;
    }

    public void setSuggestionId(UUID suggestionId) {
        this.suggestionId = suggestionId;
    }

    public void setSuggestionValidationRule(String suggestionValidationRule) {
        // Matching is by substring in a fixed order, with "None" tested first. For example,
        // "PackageNot com.example.app" sets PACKAGE_NOT_EXIST with that package name.
        // "PackageExist com.example.app 12" sets PACKAGE_EXIST with version 12. "PackageExist
        // com.example.app" or a non-numeric third word sets version -1, meaning any version.
        // "Imei" sets IMEI_NOT_NULL. Text matching none of these leaves preCheckStrategy
        // unchanged.
        this.suggestionValidationRule = suggestionValidationRule;
        if (suggestionValidationRule.contains("None")) {
            this.preCheckStrategy = NONE;
        } else if (suggestionValidationRule.contains("PackageNot")) {
            this.preCheckStrategy = PACKAGE_NOT_EXIST;
            this.notExistingPackageName = suggestionValidationRule.split(" ")[1];
            if (this.notExistingPackageName == null) {
                this.preCheckStrategy = NONE;
            }
        } else if (suggestionValidationRule.contains("PackageExist")) {
            this.preCheckStrategy = PACKAGE_EXIST;
            String[] parts = suggestionValidationRule.split(" ");
            this.existingPackageName = parts[1];
            if (parts.length > 2) {
                try {
                    this.existingPackageVersion = Integer.valueOf(Integer.parseInt(parts[2]));
                    // The early returns skip the fallback assignment of -1 below, which applies
                    // only when no version word was given.
                    return;
                } catch (Exception e) {
                    this.existingPackageVersion = Integer.valueOf(-1);
                    e.printStackTrace();
                    return;
                }
            }
            this.existingPackageVersion = Integer.valueOf(-1);
        } else if (suggestionValidationRule.contains("Imei")) {
            this.preCheckStrategy = IMEI_NOT_NULL;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTodoCommand(String todoCommand) {
        this.todoCommand = todoCommand;
    }
}
