/*
 * Runnable that, when run, asks the held AllDyNamicActivity to invalidate its options menu so the
 * menu gets rebuilt.
 */
package com.jalviro.app.activity;

final class AllDyNamicInvalidateRunnable implements Runnable {
    final AllDyNamicActivity activity;

    AllDyNamicInvalidateRunnable(AllDyNamicActivity activity) {
        this.activity = activity;
    }

    public void run() {
        this.activity.invalidateOptionsMenu();
    }
}
