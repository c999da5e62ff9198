/*
 * Callbacks the ad SDK reports to; the four abstract ones are required, while onAdClose and
 * onActionComplete default to doing nothing.
 */
package ir.garnoRen.plugin;

public abstract class adPlayListener implements noProguard {
    public abstract void onAdComplete(boolean state);

    public abstract void onAdFail();

    public abstract void onAdAvailable(boolean isVideo);

    public abstract void onInstallationComplete();

    public void onAdClose() {

    }

    public void onActionComplete() {

    }
}
