/*
 * Runnable that fills the activity's track info from an item and its stream metadata, then opens
 * the info dialog.
 */
package com.mivorio.dev182190.app566415;

final class PrepareTrackTask implements Runnable
{
    final Audio113647 activity;
    final AudioItem item;
    final StreamMetadata metadata;

    PrepareTrackTask(final Audio113647 activity, final AudioItem item, final StreamMetadata metadata)
    {
        this.activity = activity;
        this.item = item;
        this.metadata = metadata;
    }

    /**
     * Closes the loading dialog (3), fills the track info, and shows the info dialog (2).
     */
    @Override
    public final void run()
    {
        this.activity.removeDialog(3);
        this.activity.setTrackInfo(this.item, this.metadata);
        // This flag is cleared again by the dialog's click and cancel listeners.
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
