/*
 * Storage of Drawables keyed by integer id, with lookup, store and a presence check.
 */
package com.mivorio.dev182190.app566415;

import android.graphics.drawable.Drawable;

public interface IconStore {
	public Drawable getIcon(int id);
	public void setIcon(int id, Drawable icon);
	public boolean hasIcon(int id);
}
