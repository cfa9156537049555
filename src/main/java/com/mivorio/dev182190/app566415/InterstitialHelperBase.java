package com.mivorio.dev182190.app566415;

import android.app.Activity;

/**
 * A full-screen ad shown before an activity launch; show() runs the launch once the ad is closed.
 */
abstract class InterstitialHelperBase {
    abstract boolean isReady();

    abstract void show(Activity activity, Runnable onClosed);
}
