/*
 * Runnable telling the listener that an ad is available.
 */
package adplay.video.api;

final class AvailableTrueTask implements Runnable {
    @Override
    public void run() {
        AdPlay.listener.onAdAvailable(true);
    }
}
