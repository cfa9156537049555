/*
 * Runnable that scrolls a ScrollView vertically to the activity's trackInfoScrollY, reading the
 * value when it runs and not when it is built.
 */
package com.mivorio.dev182190.app566415;

import android.widget.ScrollView;

final class ScrollToPositionTask implements Runnable
{
    final ScrollView scrollView;
    final Audio113647 activity;

    ScrollToPositionTask(final Audio113647 activity, final ScrollView scrollView)
    {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run()
    {
        this.scrollView.scrollTo(0, this.activity.trackInfoScrollY);
    }
}
