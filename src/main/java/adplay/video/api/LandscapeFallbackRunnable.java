package adplay.video.api;

/**
 * Reports that the ad failed
 */

final class LandscapeFallbackRunnable implements Runnable {

    @Override
    public void run() {
        AdPlay.notifyAdFailed();
    }
}
