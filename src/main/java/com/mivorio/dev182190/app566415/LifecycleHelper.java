package com.mivorio.dev182190.app566415;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad host: ads are not rebuilt, so nothing shows. Every screen hands it its
 * lifecycle and its banner slot (contentLayout); the banner comes from a null provider and the
 * other hooks have nothing to do.
 */
final class LifecycleHelper {
    private static final ViewProvider banner = new StubViewProvider();

    static void onCreate(Activity activity, LinearLayout contentLayout) {
        banner.show(activity, contentLayout, Direction.NONE);
    }

    static void onStart(Activity activity) {
    }

    static void onResume(Activity activity) {
    }

    static void onPause(Activity activity) {
    }

    static void onStop(Activity activity) {
    }

    static void onRestart() {
    }

    static void onDestroy(Activity activity) {
    }

    static void onBackPressed(Activity activity) {
    }
}
