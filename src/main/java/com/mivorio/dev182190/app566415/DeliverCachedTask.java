/*
 * Runnable posted to the handler when an icon is already stored. It fetches the icon from the
 * store at run time and passes it to the request's listener.
 */
package com.mivorio.dev182190.app566415;

import android.graphics.drawable.Drawable;

final class DeliverCachedTask implements Runnable
{
    final ImageLoader imageLoader;
    final LoadRequest request;

    DeliverCachedTask(final ImageLoader imageLoader, final LoadRequest request)
    {
        this.imageLoader = imageLoader;
        this.request = request;
    }

    @Override
    public final void run()
    {
        if (this.request.listener != null)
        {
            final Drawable drawable = this.imageLoader.iconLoader.iconStore.getIcon(this.request.resourceId);
            // If the icon is evicted or can't be produced by the time this runs, getIcon yields
            // null and the listener is not called.
            if (drawable != null)
            {
                this.request.listener.onDrawableLoaded(drawable);
            }
        }
    }
}
