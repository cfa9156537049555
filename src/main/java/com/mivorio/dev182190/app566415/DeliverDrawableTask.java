/*
 * Runnable that hands a freshly decoded drawable to a request's listener on the handler's thread.
 */
package com.mivorio.dev182190.app566415;

import android.graphics.drawable.Drawable;

final class DeliverDrawableTask implements Runnable
{
    final ImageLoader imageLoader;
    final LoadRequest request;
    final Drawable drawable;

    DeliverDrawableTask(final ImageLoader imageLoader, final LoadRequest request, final Drawable drawable)
    {
        this.imageLoader = imageLoader;
        this.request = request;
        this.drawable = drawable;
    }

    @Override
    public final void run()
    {
        // The listener is read at run time, so clearing it before the task runs cancels the
        // delivery.
        if (this.request.listener != null)
        {
            this.request.listener.onDrawableLoaded(this.drawable);
        }
    }
}
