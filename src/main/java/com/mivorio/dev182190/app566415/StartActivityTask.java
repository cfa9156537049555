/*
 * Holds a context and an intent and starts that activity only when run is called, so the launch
 * can be handed to anything that executes a Runnable.
 */
package com.mivorio.dev182190.app566415;

import android.content.Context;
import android.content.Intent;

public final class StartActivityTask
        implements Runnable
{
    private final Context context;
    private final Intent intent;

    public StartActivityTask(Context context, Intent intent)
    {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void run()
    {
        this.context.startActivity(this.intent);
    }
}
