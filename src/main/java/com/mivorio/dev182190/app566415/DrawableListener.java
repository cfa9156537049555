/*
 * Callback that receives a Drawable once loading it has finished.
 */
package com.mivorio.dev182190.app566415;

import android.graphics.drawable.Drawable;

public interface DrawableListener {
	public void onDrawableLoaded(Drawable image);
}
