/*
 * Each run applies the cursor visibility held in PlayerActivityTwo's flag and then inverts the
 * flag, making the cursor alternate between shown and hidden; with no cursor view the run is a
 * no-op and schedules nothing further.
 */
package com.mivorio.dev182190.app566415;

import android.view.View;

final class CursorBlinkRunnableAlt implements Runnable
{
    final PlayerActivityTwo activity;

    CursorBlinkRunnableAlt(PlayerActivityTwo activity)
    {
        this.activity = activity;
    }

    @Override public final void run()
    {
        if (activity.cursorView != null)
        {
            if (activity.cursorVisible)
            {
                activity.cursorView.setVisibility(View.VISIBLE);
            }
            else
            {
                activity.cursorView.setVisibility(View.INVISIBLE);
            }
            
            activity.cursorVisible = !activity.cursorVisible;
        }
    }
}
