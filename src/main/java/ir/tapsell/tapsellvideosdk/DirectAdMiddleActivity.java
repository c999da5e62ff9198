/*
 * Translucent activity that runs a direct ad in two phases and returns the outcome as three extras
 * under TAPSELL_DIRECT_ADD_RESULT_CODE. On a first creation it requests a suggestion for the
 * minimum award and ad type, then hands the returned item to selectItem. The resumedBefore flag,
 * also kept in the saved instance state, makes every later resume send a second request and
 * compute the award from the change in user coins. Back press and failed requests finish with not
 * connected, not available and zero award.
 */
package ir.tapsell.tapsellvideosdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import ir.tapsell.tapsellvideosdk.developer.DeveloperInterface;
import ir.tapsell.tapsellvideosdk.services.RequestHeaders;
import ir.tapsell.tapsellvideosdk.services.TapsellServices;
import ir.tapsell.tapsellvideosdk.services.asynchservices.callback.ServiceSimpleCallback;
import ir.tapsell.tapsellvideosdk.services.models.SuggestedCallToActionsItem;
import ir.tapsell.tapsellvideosdk.threads.ParallelJobsCheckerThread;
import ir.tapsell.tapsellvideosdk.utils.DeviceInfoHelper;

import java.util.HashMap;
import java.util.Map;

public class DirectAdMiddleActivity extends Activity {
    /**
     * False until the end of the first onResume; any onResume that starts with it true runs the
     * award check.
     */
    private boolean resumedBefore = false;
    private DeviceInfoHelper deviceInfoHelper;
    private Integer adType;
    Bundle savedState;
    /**
     * Coin balance reported with the first-phase response, used as the baseline the award is
     * measured from.
     */
    Integer userCoin = null;
    private Integer minAward;
    SuggestedCallToActionsItem selectedAction;
    private LinearLayout rootLayout;

    private void buildLayout() {
        rootLayout = new LinearLayout(this);
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(rootParams);
        // semi-transparent black
        rootLayout.setBackgroundColor(0xC0000000);
        setContentView(rootLayout);
    }

    private void setResultData(boolean isConnected, boolean isAvailable, int award) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("TAPSELL_DIRECT_CONNECTED_RESPONSE", isConnected);
        returnIntent.putExtra("TAPSELL_DIRECT_AVAILABLE_RESPONSE", isAvailable);
        returnIntent.putExtra("TAPSELL_DIRECT_AWARD_RESPONSE", award);
        // The three extra keys match those TCInitiator.fillListener reads.
        setResult(DeveloperInterface.TAPSELL_DIRECT_ADD_RESULT_CODE, returnIntent);
    }

    final void finishWithResult(boolean isConnected, boolean isAvailable, int award) {
        setResultData(isConnected, isAvailable, award);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Backing out reports not connected, not available and zero award before the activity
        // closes.
        setResultData(false, false, 0);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildLayout();
        RequestHeaders.setDirectAdsEnabled(true, this);
        savedState = savedInstanceState;
        deviceInfoHelper = DeviceInfoHelper.getInstance(this);
        // Skips the first phase when the saved state says a resume already happened, so a
        // recreated activity does not request a new suggestion and leaves the award check to
        // onResume.
        if (!resumedBefore && (savedInstanceState == null || !savedInstanceState.containsKey("isResumedBefore") || !savedInstanceState.getBoolean("isResumedBefore"))) {

            final Activity activity = this;
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setTitle("کمی صبر کنید");
            dialog.setMessage("در حال برقراری ارتباط");
            dialog.show();
            // Copies the done-suggestions map into a new map sent as request parameters, keeping
            // the original for the removal after success.
            Map params = new HashMap<>();
            final Map result = DeviceInfoHelper.getInstance(this).getDoneSuggestionsMap();
            params.putAll(result);
            // Missing extras fall back to DEFAULT_MIN_AWARD and VideoPlay_TYPE.
            minAward = getIntent().getIntExtra("minAward", DeveloperInterface.DEFAULT_MIN_AWARD);
            adType = getIntent().getIntExtra("type", DeveloperInterface.VideoPlay_TYPE);
            TapsellServices.getInstance().requestSuggestions(minAward, this, params, "4", adType, new ServiceSimpleCallback() {
                @Override
                public void onResponse(Boolean successful, Integer errorCode, Object obj, Integer userCoin, Integer bonus) {
                    if (successful) {
                        DeviceInfoHelper.getInstance(activity).removeDoneSuggestions(result.get("doneSuggestions").toString());
                        // A null item means the request succeeded but returned no ad: connected,
                        // not available, zero award.
                        if (obj == null) {
                            finishWithResult(true, false, 0);
                            dialog.dismiss();
                            finish();
                        } else {
                            // Keeps the item and coin balance for the second phase; the dialog is
                            // handed to selectItem instead of being dismissed here.
                            selectedAction = (SuggestedCallToActionsItem) obj;
                            DirectAdMiddleActivity.this.userCoin = userCoin;
                            selectedAction.selectItem(activity, dialog);
                        }
                    } else {
                        finishWithResult(false, false, 0);
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });


            ParallelJobsCheckerThread.startIfDue(this);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // Keeps the restored bundle for onResume, which runs after this callback and reads
            // isResumedBefore and userCoin from it.
            savedState = savedInstanceState;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume after the first, and on the first resume of a recreated activity
        // whose saved state carries the flag.
        if (resumedBefore || (savedState != null && savedState.containsKey("isResumedBefore") && savedState.getBoolean("isResumedBefore"))) {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setTitle("کمی صبر کنید");
            dialog.setMessage("در حال برقراری ارتباط");
            dialog.show();
            final Map params = DeviceInfoHelper.getInstance(this).getDoneSuggestionsMap();
            TapsellServices.getInstance().requestSuggestions(null, this, params, "3", null, new ServiceSimpleCallback() {
                @Override
                public void onResponse(Boolean successful, Integer errorCode, Object obj, Integer userCoin, Integer bonus) {
                    if (!successful) {
                        finishWithResult(false, false, 0);
                    } else {
                        DeviceInfoHelper.getInstance(DirectAdMiddleActivity.this).removeDoneSuggestions(params.get("doneSuggestions").toString());
                        int awards = 0;
                        try {
                            // Award is the new balance minus the baseline, taken from the field or
                            // else from the saved state. For example, a baseline of 100 and a new
                            // balance of 130 give 30, and with a bonus of 5 the result is 35. Any
                            // exception here, such as a null savedState or a null balance, leaves
                            // awards at 0.
                            awards = userCoin - (DirectAdMiddleActivity.this.userCoin == null ? savedState.getInt("userCoin") : DirectAdMiddleActivity.this.userCoin);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finishWithResult(true,
                                true,
                                awards + (bonus == null ? 0 : bonus.intValue())
                        );
                    }
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            });
        }
        // Set after the check, so the first resume, which follows onCreate, never triggers the
        // award request.
        resumedBefore = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            // The flag is written before the coin count, so it is saved even when unboxing a null
            // userCoin throws.
            outState.putBoolean("isResumedBefore", resumedBefore);
            outState.putInt("userCoin", userCoin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
