/*
 * Runnable that, when run, tells AdPlay's static listener an ad action has completed;
 * WebAppInterface posts it to the UI thread.
 */
package ir.garnoRen.plugin;

import adplay.video.api.AdPlay;

class ActionCompleteRunnable implements Runnable {
    final WebAppInterface webInterface;

    ActionCompleteRunnable(WebAppInterface w) {
        webInterface = w;
    }

    @Override
    public void run() {
        AdPlay.listener.onActionComplete();

    }
}
