/*
 * Scrolls the given view to the owner's infoScrollY offset, read when the runnable runs rather
 * than when it was created, so a later change to that offset is used.
 */
package com.mivorio.dev182190.app566415;

import android.widget.ScrollView;

final class ScrollToPositionRunnable4 implements Runnable {
    final Audio113658 owner;
    final ScrollView view;

    ScrollToPositionRunnable4(Audio113658 owner, ScrollView view) {
        super();
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.scrollTo(0, this.owner.infoScrollY);
    }
}
