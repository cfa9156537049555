package com.mivorio.dev182190.app566415;

import android.app.Activity;

/**
 * Stand-in for the AdMob interstitial: ads are not part of this build. It never has an ad ready,
 * so LaunchScheduler runs every launch at once.
 */
final class AdMobInterstitialHelper extends InterstitialHelperBase {
    AdMobInterstitialHelper(String adUnitId) {
    }

    @Override
    final boolean isReady() {
        return false;
    }

    @Override
    final void show(Activity activity, Runnable onClosed) {
        activity.runOnUiThread(onClosed);
    }
}
