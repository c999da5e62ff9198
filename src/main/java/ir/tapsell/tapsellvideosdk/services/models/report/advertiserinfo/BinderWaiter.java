/*
 * Hands a service binding over to a waiting thread: onServiceConnected puts the delivered binder
 * into a one-slot queue, and waitForBinder blocks until the binder is there.
 */
package ir.tapsell.tapsellvideosdk.services.models.report.advertiserinfo;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

 final class BinderWaiter implements ServiceConnection {
    private final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
    boolean taken = false;

    /**
     * Allowed once per instance; a second call throws IllegalStateException. Android delivers
     * connection callbacks on the main thread, so calling this there would block forever.
     */
    public IBinder waitForBinder() throws  InterruptedException {
        if (taken)
            throw new IllegalStateException();

        taken = true;
        return binders.take();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            binders.put(service);
        } catch (InterruptedException e) {
            // Should not happen.
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }
}
