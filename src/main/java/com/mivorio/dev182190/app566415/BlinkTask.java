package com.mivorio.dev182190.app566415;

final class BlinkTask implements Runnable
{
    final Audio113644 activity;

    BlinkTask(final Audio113644 activity)
    {
        this.activity = activity;
    }

    /**
     * Flips the current-time label each run between VISIBLE (0) and INVISIBLE (4), which keeps its
     * layout space. expandPending holds the phase.
     */
    @Override
    public final void run()
    {
        if (this.activity.timeCurrentView != null)
        {
            if (this.activity.expandPending)
            {
                this.activity.timeCurrentView.setVisibility(0);
            }
            else
            {
                this.activity.timeCurrentView.setVisibility(4);
            }

            this.activity.expandPending = !this.activity.expandPending;
        }
    }
}
