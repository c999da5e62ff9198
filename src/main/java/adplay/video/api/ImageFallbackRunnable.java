package adplay.video.api;

/**
 * Reports that the ad failed
 */

final class ImageFallbackRunnable implements Runnable {

    @Override
    public void run() {
        AdPlay.notifyAdFailed();
    }
}
