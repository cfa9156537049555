/*
 * Holds the icon TypedArray obtained from the activity_000_icons array resource, keeping both it
 * and the Context only through weak references, so either may already be gone when read. The
 * constructor creates a thread around an ImageLoader but does not start it. reloadIcons recycles
 * the current array, if still reachable, before obtaining a fresh one from the given Resources.
 */
package com.mivorio.dev182190.app566415;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class IconManager {
	final IconStore iconStore;
	final Handler handler = new Handler();
	final ArrayList items;
	final ImageLoader worker = new ImageLoader(this, (byte) 0);
	
	WeakReference contextRef = null;
	WeakReference iconsRef = null;
	
	Thread thread = null;
	private int iconArrayId = 0;
	
	IconManager(final IconStore iconStore, Context context) {
		this.iconStore = iconStore;
		items = new ArrayList();		
		iconArrayId = R.array.activity_000_icons;
		thread = new Thread(worker);
		
		contextRef = new WeakReference(context);
		
		final Resources res = context.getResources();
		if (res != null) {			
			// If getResources returns null, iconsRef stays null and recycleIcons then does
			// nothing.
			iconsRef = new WeakReference(res.obtainTypedArray(iconArrayId));
		}
	}
	
	public final void recycleIcons() {
		if (iconsRef != null) {
			final TypedArray icons = (TypedArray)iconsRef.get();
			if (icons != null) {
				icons.recycle();
			} 
		}
	}
	
	public final void reloadIcons(final Resources resources) {
		recycleIcons();
		if (resources != null) {			
			iconsRef = new WeakReference(resources.obtainTypedArray(iconArrayId));
		}
	}
}
