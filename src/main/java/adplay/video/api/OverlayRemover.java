/*
 * Posted to the UI thread when a download ends, so the overlay is removed on that thread.
 */
package adplay.video.api;

final class OverlayRemover implements Runnable {
    @Override
    public void run() {
        DownloadHelper.removeOverlay();
    }
}
