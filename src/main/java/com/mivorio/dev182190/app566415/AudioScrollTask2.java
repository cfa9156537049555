/*
 * Scrolls the given ScrollView back to the owner's saved trackInfoScrollY, keeping the horizontal
 * offset at zero.
 */
package com.mivorio.dev182190.app566415;

import android.widget.ScrollView;

final class AudioScrollTask2 implements Runnable {
	final Audio113664 owner;
	final ScrollView scrollView;

	AudioScrollTask2(Audio113664 owner, ScrollView scrollView) {
		this.owner = owner;
		this.scrollView = scrollView;
	}

	public final void run() {
		scrollView.scrollTo(0, owner.trackInfoScrollY);
	}
}
