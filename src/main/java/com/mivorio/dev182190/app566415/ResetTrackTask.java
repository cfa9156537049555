package com.mivorio.dev182190.app566415;

/**
 * Shows the info dialog with only the item's title and subtitle; every tag-derived field is
 * cleared. The loading dialog is closed first.
 */
final class ResetTrackTask implements Runnable
{
    final Audio113644 activity;
    final AudioItem item;

    ResetTrackTask(final Audio113644 activity, final AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run()
    {
        this.activity.removeDialog(3);
        Audio113644.dismissLoadingState(this.activity);
        Audio113644.clearTrackDetails(this.activity);

        this.activity.trackInfoTitle = this.item.getTitle();
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoSubtitle = this.item.getSubtitle();

        Audio113644.resetTrackDisplay(this.activity);
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
