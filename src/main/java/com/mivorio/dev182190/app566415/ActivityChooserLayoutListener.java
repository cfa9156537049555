/*
 * Keeps the chooser popup in step with its anchor view on each global layout pass. While the popup
 * is showing, it is dismissed if the view is no longer shown. Otherwise it is shown again and the
 * provider, if any, is told the sub-UI is visible.
 */
package com.mivorio.dev182190.app566415;

import android.view.ViewTreeObserver;

final class ActivityChooserLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ActivityChooserView view;

    ActivityChooserLayoutListener(ActivityChooserView activityChooserView) {
        this.view = activityChooserView;
    }

    @Override
    public final void onGlobalLayout() {
        if (this.view.isShowingPopup()) {
            if (!this.view.isShown()) {
                this.view.getPopup().dismiss();
            } else {
                this.view.getPopup().show();
                if (this.view.provider != null) {
                    this.view.provider.subUiVisibilityChanged(true);
                }
            }
        }
    }
}
