/*
 * Scrolls the given scroll view to the activity's saved vertical position, read when the runnable
 * runs rather than when it was created; the horizontal offset is always 0.
 */
package com.mivorio.dev182190.app566415;

import android.widget.ScrollView;

final class ScrollToPositionRunnable7 implements Runnable
{
    final PlayerActivityOne activity;
    final ScrollView   scrollView;

    ScrollToPositionRunnable7(PlayerActivityOne activity, ScrollView scrollView)
    {
        this.activity = activity;
        this.scrollView  = scrollView;
    }

    @Override public final void run()
    {
        scrollView.scrollTo(0, activity.scrollPosition);
    }
}
