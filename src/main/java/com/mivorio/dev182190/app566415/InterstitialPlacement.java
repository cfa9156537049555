/*
 * A concrete placement whose interstitials are always created as AdMob helpers.
 */
package com.mivorio.dev182190.app566415;

final class InterstitialPlacement extends AdPlacement {
    InterstitialPlacement(int slot, String adUnitId) {
        super(slot, adUnitId);
    }

    @Override
    final InterstitialHelperBase createInterstitial() {
        // Each call returns a new helper built from a constant ID literal, not from the slot or
        // adUnitId fields.
        return new AdMobInterstitialHelper("ca-app-pub-0000000000000000/0000000000");
    }
}
