/*
 * Scrolls the given ScrollView to the owner's saved trackInfoScrollY, keeping the horizontal
 * offset at 0, when run.
 */
package com.mivorio.dev182190.app566415;

import android.widget.ScrollView;

final class ScrollToPositionRunnable5 implements Runnable {
    final Audio113667 owner;
    final ScrollView view;

    ScrollToPositionRunnable5(Audio113667 audio113667, ScrollView scrollView) {
        this.owner = audio113667;
        this.view = scrollView;
    }

    @Override
    public final void run() {
        this.view.scrollTo(0, this.owner.trackInfoScrollY);
    }
}
