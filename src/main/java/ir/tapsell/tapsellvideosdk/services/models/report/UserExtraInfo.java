package ir.tapsell.tapsellvideosdk.services.models.report;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import ir.tapsell.tapsellvideosdk.NoProguard;
import ir.tapsell.tapsellvideosdk.services.models.report.advertiserinfo.AdInfo;
import ir.tapsell.tapsellvideosdk.utils.DeviceInfoHelper;

/**
 * what is kept of the user and sent along with a suggestions request
 */
public class UserExtraInfo implements NoProguard {

    @SerializedName("lastSessionDuration")
    private Long lastSessionDuration;
    @SerializedName("lastAudioVolume")
    private int lastAudioVolume;
    @SerializedName("adInfo")
    private AdInfo adInfo;

    public static UserExtraInfo getInstance(Context context) {
        DeviceInfoHelper helper = DeviceInfoHelper.getInstance(context);
        UserExtraInfo info = new UserExtraInfo();
        info.lastSessionDuration = helper.getLastSessionDuration();
        info.lastAudioVolume = helper.getLastAudioVolume();
        info.adInfo = helper.getAdInfo();
        return info;
    }
}
