/*
 * AdHandler that does nothing: isReady, attach and show all return false without touching the
 * activity, view or container, and getProviderId reports 0.
 */
package com.mivorio.dev182190.app566415;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NullAdHandler
        extends AdHandler
{
    @Override
    protected final boolean isReady()
    {
        return false;
    }

    @Override
    protected final boolean attach(Activity activity, View view)
    {
        return false;
    }

    @Override
    public final boolean show(Activity activity, ViewGroup container, Direction direction)
    {
        return false;
    }

    @Override
    protected final int getProviderId()
    {
        return 0;
    }
}
