package com.mivorio.dev182190.app566415;

final class BlinkTask implements Runnable
{
    final Audio113647 activity;

    BlinkTask(final Audio113647 activity)
    {
        this.activity = activity;
    }

    /**
     * Flips the current-time label each run between VISIBLE (0) and INVISIBLE (4), which keeps its
     * layout space. blinkOn holds the phase.
     */
    @Override
    public final void run()
    {
        if (this.activity.currentTimeView != null)
        {
            if (this.activity.blinkOn)
            {
                this.activity.currentTimeView.setVisibility(0);
            }
            else
            {
                this.activity.currentTimeView.setVisibility(4);
            }

            this.activity.blinkOn = !this.activity.blinkOn;
        }
    }
}
