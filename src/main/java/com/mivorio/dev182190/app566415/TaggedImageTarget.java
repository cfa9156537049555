/*
 * Applies a loaded Drawable to an ImageView only while the view's tag is an Integer equal to the
 * value given at construction, then clears the tag. A late result for a view since tagged for
 * another request is dropped, as is any result once the SoftReference to the view has been
 * cleared.
 */
package com.mivorio.dev182190.app566415;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class TaggedImageTarget implements DrawableListener {
	private final SoftReference viewRef;
	private final int expectedTag;

	public TaggedImageTarget(final ImageView view, final int expectedTag) {
		viewRef = new SoftReference(view);
		this.expectedTag = expectedTag;
	}
	
	@Override
	public final void onDrawableLoaded(final Drawable image) {
		final ImageView view = (ImageView)viewRef.get();
		if (view != null) {
			final Object tag = view.getTag();
			// Only apply the image if the view still waits for this request
			if (tag != null && tag instanceof Integer) {
				if ((Integer)tag == expectedTag) {
					view.setTag(null);
					view.setImageDrawable(image);
				}
			}
		}
	}
}
