/*
 * Toggles the cursor view between visible and hidden on each run, flipping the flag after applying
 * it so the next run shows the opposite state; it does nothing while the view is null and reposts
 * nothing itself.
 */
package com.mivorio.dev182190.app566415;

import android.view.View;

final class CursorBlinkRunnable implements Runnable
{
    final PlayerActivityOne activity;

    CursorBlinkRunnable(PlayerActivityOne activity)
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
