package com.mivorio.dev182190.app566415;

import android.app.Activity;

/**
 * Runs activity launches: when an interstitial is ready it is shown first and the launch runs once
 * it closes, else the launch runs at once.
 */
public final class LaunchScheduler {
	private static InterstitialHelperBase interstitial = null;
	
	public static void prepare() {
		if (interstitial == null) {
			interstitial = new InterstitialPlacement(0, "ca-app-pub-0000000000000000/0000000000").createInterstitial();
		}
	}
	
	public static void schedule(final Activity activity, final Runnable launch) {
		if (interstitial.isReady()) {
			interstitial.show(activity, launch);
		} else {
			activity.runOnUiThread(launch);
		}
	}
}
