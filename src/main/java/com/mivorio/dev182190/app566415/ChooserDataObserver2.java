/*
 * Forwards each data change of the observed adapter to the chooser view, after the base observer's
 * own handling runs.
 */
package com.mivorio.dev182190.app566415;

import android.database.DataSetObserver;

final class ChooserDataObserver2 extends DataSetObserver {
   final ActivityChooserView chooserView;

   ChooserDataObserver2(ActivityChooserView view) {
      chooserView = view;
   }

   @Override
   public final void onChanged() {
      super.onChanged();
      ActivityChooserView.access$2800(chooserView);
   }
}
