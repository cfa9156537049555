/*
 * Dialog button listener that clears showingTrackInfo whichever button is pressed, since the which
 * argument is ignored.
 */
package com.mivorio.dev182190.app566415;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener
{
    final Audio113647 activity;

    DialogClickListener(final Audio113647 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        this.activity.showingTrackInfo = false;
    }
}
