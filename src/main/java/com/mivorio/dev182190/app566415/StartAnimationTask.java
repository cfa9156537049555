/*
 * Runnable that starts a stored Animation on a View when run, skipping the start if the view has
 * been collected, the animation is null or the view is GONE. The view is held weakly so a pending
 * task does not keep it alive.
 */
package com.mivorio.dev182190.app566415;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class StartAnimationTask implements Runnable {
	private final WeakReference viewRef;
	private final Animation animation;
	
	public StartAnimationTask(final View view, final Animation animation) {
		viewRef = new WeakReference(view);
		this.animation = animation;
	}
	
	@Override
	public final void run() {
		final View view = (View)viewRef.get();
		final Animation anim = this.animation;
		
		if (view != null && anim != null) {
			if (view.getVisibility() != View.GONE) {
				view.startAnimation(anim);
			}
		}
	}
}
