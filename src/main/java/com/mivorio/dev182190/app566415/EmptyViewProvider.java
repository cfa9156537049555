/*
 * A ViewProvider that stands in for an empty slot, reporting zero size and not enabled, and
 * returning false from attach and show without using its arguments.
 */
package com.mivorio.dev182190.app566415;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class EmptyViewProvider extends ViewProvider {
	@Override
	protected final int getSize() {
		return 0;
	}

	@Override
	protected final boolean isEnabled() {
		return false;
	}

	@Override
	protected final boolean attach(final Activity activity, final View animatingView) {
		return false;
	}

	@Override
	public final boolean show(final Activity activity, final ViewGroup container, final Direction direction) {
		return false;
	}
}
