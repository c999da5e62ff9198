/*
 * Runnable telling the listener that no ad is available.
 */
package adplay.video.api;

final class AvailableFalseTask implements Runnable {
    @Override
    public void run() {
        AdPlay.listener.onAdAvailable(false);
    }
}
