package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class CancelLoadListener implements DialogInterface.OnCancelListener
{
    final Audio113644 activity;

    CancelLoadListener(final Audio113644 activity)
    {
        this.activity = activity;
    }

    /**
     * Cancels the info task with interruption so it delivers no result, then clears loading state.
     * Nothing happens if no loader was started.
     */
    @Override
    public final void onCancel(final DialogInterface dialog)
    {
        if (this.activity.trackInfoLoader != null)
        {
            this.activity.trackInfoLoader.cancel(true);
            Audio113644.clearTrackDetails(this.activity);
            Audio113644.dismissLoadingState(this.activity);
            this.activity.removeDialog(3);
        }
    }
}
