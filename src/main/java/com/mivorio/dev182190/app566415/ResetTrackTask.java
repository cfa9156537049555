package com.mivorio.dev182190.app566415;

/**
 * Shows the info dialog with only the item's title and description; every tag-derived field is
 * cleared. The loading dialog is closed first.
 */
final class ResetTrackTask implements Runnable
{
    final Audio113647 activity;
    final AudioItem item;

    ResetTrackTask(final Audio113647 activity, final AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run()
    {
        this.activity.removeDialog(3);
        this.activity.infoLoadTask = null;
        this.activity.pendingTrackItem = null;
        this.activity.trackInfoScrollY = 0;

        this.activity.trackInfoTitle = this.item.getTitle();
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.getDescription();

        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
