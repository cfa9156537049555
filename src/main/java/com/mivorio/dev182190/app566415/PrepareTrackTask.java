package com.mivorio.dev182190.app566415;

final class PrepareTrackTask implements Runnable
{
    final Audio113644 activity;
    final AudioItem item;
    final StreamMetadata metadata;

    PrepareTrackTask(final Audio113644 activity, final AudioItem item, final StreamMetadata metadata)
    {
        this.activity = activity;
        this.item = item;
        this.metadata = metadata;
    }

    /**
     * Closes the loading dialog (3), fills the track info, and shows the info dialog (2). Only
     * then does it load the track file by the item's key.
     */
    @Override
    public final void run()
    {
        this.activity.removeDialog(3);
        Audio113644.postTrackInfo(this.activity, this.item, this.metadata);
        Audio113644.resetTrackDisplay(this.activity);
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
        Audio113644.loadTrackFile(this.activity, this.item.getKey());
    }
}
