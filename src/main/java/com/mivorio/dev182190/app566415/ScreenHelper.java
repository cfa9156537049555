package com.mivorio.dev182190.app566415;

import android.app.Activity;

/**
 * Stand-in for analytics: analytics is not rebuilt, so it is off and sends nothing.
 */
final class ScreenHelper {
    static void init(Activity activity) {
    }

    static boolean isEnabled() {
        return false;
    }
}
