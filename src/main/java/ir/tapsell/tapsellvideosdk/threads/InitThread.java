package ir.tapsell.tapsellvideosdk.threads;

import android.app.Activity;

import ir.tapsell.tapsellvideosdk.services.tokenhelper.SecureInfoCallback;
import ir.tapsell.tapsellvideosdk.services.tokenhelper.TokenProvider;
import ir.tapsell.tapsellvideosdk.utils.DeviceInfoHelper;

/**
 * starts the session, gets the server's key and then sends the device report when due;
 * checks the parallel jobs when due
 */
public class InitThread extends Thread {
    private Activity activity;

    public InitThread(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();

        DeviceInfoHelper.getInstance(activity).startSession();
        TokenProvider.getInstance().requestInitiation(new SecureInfoCallback() {
            @Override
            public void success() {
                new ReportPhoneStateThread(activity).start();
            }

            @Override
            public void failed() {
                // without the server's key the report waits for the next session
            }
        }, activity);
        ParallelJobsCheckerThread.startIfDue(activity);
    }
}
