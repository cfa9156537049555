/*
 * Worker runnable that drains the icon manager's request queue and posts each delivery to the
 * manager's handler. Icons already in the store are delivered through a DeliverCachedTask. Other
 * icons are decoded from the TypedArray, saved to the store and delivered through a
 * DeliverDrawableTask. The whole drain runs while holding this loader's lock.
 */
package com.mivorio.dev182190.app566415;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

final class ImageLoader implements Runnable
{
    final IconManager iconLoader;

    private ImageLoader(final IconManager iconLoader)
    {
        this.iconLoader = iconLoader;
    }

    // Package-visible constructor; the byte argument is not used.
    ImageLoader(final IconManager iconLoader, final byte unused)
    {
        this(iconLoader);
    }

    @Override
    public final void run()
    {
        // The lock is this loader instance, so it only serializes runs of the same loader.
        synchronized (this)
        {
            while (this.iconLoader.items.size() > 0)
            {
                // Requests are taken from the front, so they are served in queue order.
                final LoadRequest request = (LoadRequest)this.iconLoader.items.remove(0);
                if (request == null)
                {
                    continue;
                }

                // An icon that the store reports but can't return is treated as missing and
                // decoded again.
                if (!this.iconLoader.iconStore.hasIcon(request.resourceId) || this.iconLoader.iconStore.getIcon(request.resourceId) == null)
                {
                    final Context context = this.iconLoader.contextRef == null ? null : (Context)this.iconLoader.contextRef.get();
                    TypedArray icons = this.iconLoader.iconsRef == null ? null : (TypedArray)this.iconLoader.iconsRef.get();

                    // If the icon array has been collected, it is reloaded from the context's
                    // resources and the reference is read again.
                    if (icons == null && context != null)
                    {
                        this.iconLoader.reloadIcons(context.getResources());
                        icons = this.iconLoader.iconsRef == null ? null : (TypedArray)this.iconLoader.iconsRef.get();
                    }

                    // The id must index the array. Ids below 0, at or above icons.length(), or at
                    // or above 16777215 are skipped, and the listener is never called for them.
                    if (context != null && icons != null && request != null && request.resourceId >= 0 && request.resourceId < 16777215 && request.resourceId < icons.length())
                    {
                        try
                        {
                            // A missing resource throws NotFoundException, which is swallowed so
                            // the loop moves on to the next request.
                            final Drawable drawable = icons.getDrawable(request.resourceId);
                            if (drawable != null)
                            {
                                // The icon is stored before the delivery is posted, so a later
                                // request for the same id takes the cached path.
                                this.iconLoader.iconStore.setIcon(request.resourceId, drawable);

                                this.iconLoader.handler.post(new DeliverDrawableTask(this, request, drawable));
                            }
                        }
                        catch (Resources.NotFoundException ex)
                        {
                        }
                    }
                }
                else
                {
                    this.iconLoader.handler.post(new DeliverCachedTask(this, request));
                }
            }
        }
    }
}
