package com.mivorio.dev182190.app566415;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * One ad network's handler (banner, interstitial or reward). Ads are not rebuilt: only null
 * handlers exist.
 */
public abstract class AdHandler {
    protected abstract boolean isReady();

    protected abstract boolean attach(Activity activity, View view);

    public abstract boolean show(Activity activity, ViewGroup container, Direction direction);

    protected abstract int getProviderId();
}
