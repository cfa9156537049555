/*
 * Restores Audio113661's track-info scroll view to its saved vertical offset.
 */
package com.mivorio.dev182190.app566415;

import android.widget.ScrollView;

final class ScrollToPositionTaskB2 implements Runnable {
    final Audio113661 activity;
    final ScrollView scrollView;

    ScrollToPositionTaskB2(Audio113661 activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    public void run() {
        // The offset is read at run time, and x is always 0.
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
