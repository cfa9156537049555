package com.mivorio.dev182190.app566415;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

public final class BitmapLoader
{
    static int maxTextureWidth;
    static int maxTextureHeight;

    /**
     * Doubles the sample size until the scaled image fits. With no texture limits set, a 4000 x
     * 3000 image gives 4, which decodes to 1000 x 750.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        int i = options.outHeight;
        int j = options.outWidth;
        int k;
        // A texture limit of 0 or less falls back to 1024.
        if (maxTextureWidth > 0) {
            k = maxTextureWidth;
        } else {
            k = 1024;
        }
        int m;
        if (maxTextureHeight > 0) {
            m = maxTextureHeight;
        } else {
            m = 1024;
        }
        if (1024 > k) {
            reqWidth = k;
        }
        if (1024 <= m) {
            m = reqHeight;
        }
        int n = 1;
        while ((i / n > m) || (j / n > reqWidth)) {
            n *= 2;
        }
        return n;
    }

    public static void loadBitmapInto(ImageView imageView, Resources resources, int resId)
    {
        if (imageView != null)
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only dimensions, so no pixels are allocated before the sample
            // size is known.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(resources, resId, options);
            options.inSampleSize = calculateInSampleSize(options, 1024, 1024);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);
            // A failed decode leaves the view unchanged. A null imageView skips all decoding.
            if (bitmap != null)
            {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
