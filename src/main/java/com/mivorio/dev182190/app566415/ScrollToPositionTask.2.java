/*
 * When run, moves the given ScrollView to the activity's saved infoScrollY, always at horizontal
 * offset 0.
 */
package com.mivorio.dev182190.app566415;

import android.widget.ScrollView;

final class ScrollToPositionTask implements Runnable {
    final AudioActivity activity;
    final ScrollView scrollView;

    ScrollToPositionTask(AudioActivity audioActivity, ScrollView scrollView) {
        this.activity = audioActivity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.activity.infoScrollY);
    }
}
