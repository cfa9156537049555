package com.mivorio.dev182190.app566415;

import android.view.View;

final class BlinkTask implements Runnable
{
    final Audio113647 activity;

    BlinkTask(final Audio113647 activity)
    {
        this.activity = activity;
    }

    /**
     * Flips the current-time label each run between VISIBLE and INVISIBLE, which keeps its layout
     * space. blinkOn holds the phase.
     */
    @Override
    public final void run()
    {
        if (this.activity.currentTimeView != null)
        {
            if (this.activity.blinkOn)
            {
                this.activity.currentTimeView.setVisibility(View.VISIBLE);
            }
            else
            {
                this.activity.currentTimeView.setVisibility(View.INVISIBLE);
            }

            this.activity.blinkOn = !this.activity.blinkOn;
        }
    }
}
