/*
 * UI-thread step that swaps the loading dialog for the track info dialog and then starts loading
 * the track file under the item's key.
 */
package com.mivorio.dev182190.app566415;

final class PrepareTrackAltTask implements Runnable
{
    final Audio113645 activity;
    final AudioItem item;
    final StreamMetadata metadata;

    PrepareTrackAltTask(final Audio113645 activity, final AudioItem item, final StreamMetadata metadata)
    {
        this.activity = activity;
        this.item = item;
        this.metadata = metadata;
    }

    @Override
    public final void run()
    {
        // Dialog 3 is removed before dialog 2 is shown, and the file load starts only after the
        // info dialog is up.
        this.activity.removeDialog(3);
        Audio113645.postTrackInfo(this.activity, this.item, this.metadata);
        Audio113645.resetTrackDisplay(this.activity);
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
        Audio113645.loadTrackFile(this.activity, this.item.getKey());
    }
}
