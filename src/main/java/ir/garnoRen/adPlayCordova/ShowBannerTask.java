/*
 * Shows the SDK's fullscreen banner ad when run on the UI thread, and takes no arguments from
 * JavaScript.
 */
package ir.garnoRen.adPlayCordova;

import ir.garnoRen.plugin.adPlay;

class ShowBannerTask implements Runnable {
    final adPlayCordovaInterface plugin;

    ShowBannerTask(adPlayCordovaInterface plugin) {
        this.plugin = plugin;
    }

    @Override
    public void run() {
        adPlay.showFullscreenBannerAd();
    }
}
