package adplay.video.api;

/**
 * Reports that the ad failed
 */

final class WebFallbackRunnable implements Runnable {

    @Override
    public void run() {
        AdPlay.notifyAdFailed();
    }
}
