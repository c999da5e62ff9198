package ir.tapsell.tapsellvideosdk.threads;

import android.content.Context;

import ir.tapsell.tapsellvideosdk.services.asynchservices.helper.HttpRequestSample;
import ir.tapsell.tapsellvideosdk.utils.DeviceInfoHelper;

import java.util.Date;
import java.util.Map;

class ReportPhoneStateThreadClosure2 extends HttpRequestSample<Void, Void> {
    final ReportPhoneStateThread outerThread;

    ReportPhoneStateThreadClosure2(ReportPhoneStateThread outerThread, String url, Map<String, String> params, String requestType, Context context) {
        super(url, params, requestType, context);
        this.outerThread = outerThread;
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
            DeviceInfoHelper.getInstance(this.outerThread.context).setLastReportDate(Long.valueOf(new Date().getTime()));
            DeviceInfoHelper.getInstance(this.outerThread.context).setLastSentPackagesInfo(this.outerThread.phoneStateInfo);
        }

    }

}
