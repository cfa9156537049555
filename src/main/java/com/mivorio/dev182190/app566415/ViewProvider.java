package com.mivorio.dev182190.app566415;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Source of an ad view for a slot, such as the banner in a screen's content layout. Ads are not
 * rebuilt: only null providers exist.
 */
public abstract class ViewProvider {
    protected abstract int getSize();

    protected abstract boolean isEnabled();

    protected abstract boolean attach(Activity activity, View animatingView);

    public abstract boolean show(Activity activity, ViewGroup container, Direction direction);
}
