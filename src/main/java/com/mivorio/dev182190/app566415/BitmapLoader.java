/*
 * Decodes a drawable resource into an ImageView at reduced size. A bounds-only first decode feeds
 * calculateInSampleSize, which picks a power-of-two sample size. The two static texture limits,
 * when above zero, replace the 1024 default bound.
 */
package com.mivorio.dev182190.app566415;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public final class BitmapLoader
{
    static int maxTextureWidth;
    static int maxTextureHeight;

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        int height = options.outHeight;
        int width = options.outWidth;
        int maxWidth;
        if (maxTextureWidth > 0) {
            maxWidth = maxTextureWidth;
        } else {
            maxWidth = 1024;
        }
        int maxHeight;
        if (maxTextureHeight > 0) {
            maxHeight = maxTextureHeight;
        } else {
            maxHeight = 1024;
        }
        // With both limits unset, maxWidth and maxHeight are 1024, reqWidth keeps the passed value
        // and maxHeight takes reqHeight.
        if (1024 > maxWidth) {
            reqWidth = maxWidth;
        }
        if (1024 <= maxHeight) {
            maxHeight = reqHeight;
        }
        int sampleSize = 1;
        // Doubles until both scaled dimensions fit: a 3000x2000 image against 1024 tries 2 (1500
        // still too wide), then 4 (750x500), so 4 is returned; zero or negative bounds give 1.
        while ((height / sampleSize > maxHeight) || (width / sampleSize > reqWidth)) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    public static void loadBitmapInto(ImageView imageView, Resources resources, int resId)
    {
        if (imageView != null)
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass only fills outWidth and outHeight without allocating pixels; if the
            // real decode returns null, the view is left as it was.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(resources, resId, options);
            options.inSampleSize = calculateInSampleSize(options, 1024, 1024);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);
            if (bitmap != null)
            {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
