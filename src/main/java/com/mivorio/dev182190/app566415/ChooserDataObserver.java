/*
 * Forwards change and invalidation events from the observed data set to the chooser view's
 * adapter, so its list redraws whenever that data changes.
 */
package com.mivorio.dev182190.app566415;

import android.database.DataSetObserver;

final class ChooserDataObserver extends DataSetObserver {

	final ActivityChooserView chooserView;

	ChooserDataObserver(ActivityChooserView aView) {
		chooserView = aView;
	}

	public final void onChanged() {
		super.onChanged();
		chooserView.adapter.notifyDataSetChanged();
	}

	public final void onInvalidated() {
		super.onInvalidated();
		chooserView.adapter.notifyDataSetInvalidated();
	}
}
