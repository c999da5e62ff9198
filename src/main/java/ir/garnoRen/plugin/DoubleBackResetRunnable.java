/*
 * Clears the given activity's doubleBackToExitPressedOnce flag when run.
 */
package ir.garnoRen.plugin;

class DoubleBackResetRunnable implements Runnable {
    final adPlayActivity activity;

    DoubleBackResetRunnable(adPlayActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        activity.doubleBackToExitPressedOnce = false;
    }
}
