package ir.tapsell.tapsellvideosdk.threads;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;

import ir.tapsell.tapsellvideosdk.services.ApiUrls;
import ir.tapsell.tapsellvideosdk.services.asynchservices.core.HttpConnectionHelper;
import ir.tapsell.tapsellvideosdk.services.models.report.FullReportModel;
import ir.tapsell.tapsellvideosdk.utils.DeviceInfoHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * sends the device's report when it differs from the last one sent or once a report period has passed
 */
public class ReportPhoneStateThread extends Thread {
    private static final long REPORT_PERIOD_MILLIS = 24 * 60 * 60 * 1000L;
    Context context;
    FullReportModel phoneStateInfo;

    public ReportPhoneStateThread(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        super.run();

        List<String> packages = new ArrayList<String>();
        for (PackageInfo packageInfo : context.getPackageManager().getInstalledPackages(0))
            packages.add(packageInfo.packageName);
        Collections.sort(packages);
        phoneStateInfo = new FullReportModel(Build.MODEL, String.valueOf(Build.VERSION.SDK_INT), packages);

        DeviceInfoHelper helper = DeviceInfoHelper.getInstance(context);
        Gson gson = new Gson();
        boolean changed = !gson.toJson(phoneStateInfo).equals(gson.toJson(helper.getLastSentPackagesInfo()));
        if (!changed && helper.getLastReportDate() + REPORT_PERIOD_MILLIS > new Date().getTime())
            return;

        Map<String, String> params = new HashMap<>();
        params.put("deviceModel", phoneStateInfo.getDeviceModel());
        params.put("osVersion", phoneStateInfo.getOsVersion());
        params.put("installedPackages", TextUtils.join(",", phoneStateInfo.getInstalledPackages()));
        HttpConnectionHelper.getInstance().makeHttpConnection(
                new PhoneStateReportRequest(this, ApiUrls.getProfileReportInfoUrl(), params, "POST_BODY", context), context);
    }
}
