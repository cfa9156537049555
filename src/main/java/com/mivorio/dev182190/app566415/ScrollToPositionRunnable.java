/*
 * Scrolls the given view to x 0 and AudioActivity's mScrollPosition, which is read when run rather
 * than when constructed.
 */
package com.mivorio.dev182190.app566415;

import android.widget.ScrollView;

final class ScrollToPositionRunnable implements Runnable
{
    ScrollToPositionRunnable(AudioActivity audio, ScrollView scrollview)
    {
        activity = audio;
        scrollView = scrollview;
    }

    public final void run()
    {
        scrollView.scrollTo(0, activity.mScrollPosition);
    }

    final AudioActivity activity;
    final ScrollView scrollView;
}
