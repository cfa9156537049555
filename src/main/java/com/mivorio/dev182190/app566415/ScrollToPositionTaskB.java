/*
 * For the B activity, scrolls the given ScrollView to the saved infoScrollY with the horizontal
 * offset fixed at 0.
 */
package com.mivorio.dev182190.app566415;

import android.widget.ScrollView;

final class ScrollToPositionTaskB implements Runnable {
    final AudioActivityB activity;
    final ScrollView scrollView;

    ScrollToPositionTaskB(AudioActivityB audioActivityB, ScrollView scrollView) {
        this.activity = audioActivityB;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.activity.infoScrollY);
    }
}
