/*
 * Base placement holding a slot number and an ad unit ID; each subclass decides how its
 * interstitial helper is built.
 */
package com.mivorio.dev182190.app566415;

abstract class AdPlacement {

    final int slot;
    final String adUnitId;

    public AdPlacement(int slot, String adUnitId) {
        this.slot = slot;
        this.adUnitId = adUnitId;
    }

    abstract InterstitialHelperBase createInterstitial();
}
