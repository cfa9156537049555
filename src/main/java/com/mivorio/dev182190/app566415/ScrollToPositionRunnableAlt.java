/*
 * Scrolls the ScrollView to x 0 and the Audio113654 infoScrollY offset, read when the runnable
 * runs rather than when it is built.
 */
package com.mivorio.dev182190.app566415;

import android.widget.ScrollView;

final class ScrollToPositionRunnableAlt implements Runnable {
	final Audio113654 audio;
	final ScrollView scrollView;
	
	ScrollToPositionRunnableAlt(Audio113654 audio, ScrollView scrollView) {
		this.audio = audio;
		this.scrollView = scrollView;
	}
	
	@Override
	public final void run() {
		scrollView.scrollTo(0, audio.infoScrollY);
	}
}
