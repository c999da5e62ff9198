package ir.tapsell.tapsellvideosdk.threads;

import android.content.Context;

import ir.tapsell.tapsellvideosdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapsellvideosdk.utils.DeviceInfoHelper;

import java.util.Date;
import java.util.Map;

class PhoneStateReportRequest extends HttpRequestSample<Void, Void> {
    final ReportPhoneStateThread reportThread;

    PhoneStateReportRequest(ReportPhoneStateThread reportThread, String url, Map<String, String> params, String method, Context context) {
        super(url, params, method, context);
        this.reportThread = reportThread;
    }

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
        if (result) {
            DeviceInfoHelper.getInstance(this.reportThread.context).setLastReportDate(Long.valueOf(new Date().getTime()));
            DeviceInfoHelper.getInstance(this.reportThread.context).setLastSentPackagesInfo(this.reportThread.phoneStateInfo);
        }

    }

}
