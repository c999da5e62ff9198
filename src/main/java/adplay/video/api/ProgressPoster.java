/*
 * Carries one percentage to the UI thread, where DownloadHelper.showOverlay redraws the download
 * overlay with it.
 */
package adplay.video.api;

final class ProgressPoster implements Runnable{
    final Integer progress;
    ProgressPoster(Integer p){
        progress = p;
    }
    @Override
    public void run() {
        DownloadHelper.showOverlay(progress);
    }
}
