/*
 * Icon store backed by a Picasso LruCache of bitmaps, keyed by the decimal string of the icon id.
 * setIcon flattens any drawable into a bitmap before caching it. getIcon wraps the stored bitmap
 * in a new BitmapDrawable built with the context's resources, so it needs the context as well as
 * the cache.
 */
package com.mivorio.dev182190.app566415;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.LruCache;

import java.lang.ref.WeakReference;

public final class DrawableCache implements IconStore
{
    private final LruCache cache;
    /**
     * Held weakly so the cache does not keep the context alive; once the context is collected,
     * getIcon returns null.
     */
    private WeakReference contextRef = null;

    public DrawableCache(final Context context)
    {
        this.cache = new LruCache(context);
        this.contextRef = new WeakReference(context);
    }

    @Override
    public final Drawable getIcon(final int id)
    {
        Drawable icon = null;

        // Key example: id 42 is looked up under "42".
        final Bitmap stored = this.cache.get(Integer.toString(id));
        final Context context = this.contextRef == null ? null : (Context) this.contextRef.get();
        final Resources res = context == null ? null : context.getResources();

        // Both a bitmap and live resources are required: with a collected context, getIcon returns
        // null even though hasIcon still reports true.
        if (stored != null && res != null)
        {
            // Each call builds a new drawable around the same cached bitmap.
            icon = new BitmapDrawable(res, stored);
        }

        return icon;
    }

    @Override
    public final void setIcon(final int id, final Drawable icon)
    {
        Bitmap bitmap = null;

        if (icon instanceof BitmapDrawable)
        {
            bitmap = ((BitmapDrawable)icon).getBitmap();
        }
        else
        {
            // Drawables with no intrinsic size report 0 or less and are drawn into a 1x1 bitmap
            // instead.
            final int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : 1;
            final int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : 1;

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            final Canvas canvas = new Canvas(bitmap);

            // Bounds must be set before draw, or the drawable paints into an empty rectangle.
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
        }

        if (bitmap != null)
        {
            this.cache.set(Integer.toString(id), bitmap);
        }
    }

    @Override
    public final boolean hasIcon(final int id)
    {
        // Checks only the bitmap cache, not whether a context is still available.
        return this.cache.get(Integer.toString(id)) != null;
    }
}
