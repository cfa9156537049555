package com.mivorio.dev182190.app566415;

final class MetadataResultListener implements InfoCallback
{
    final Audio113644 activity;
    final AudioItem item;

    MetadataResultListener(final Audio113644 activity, final AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    /**
     * Title and subtitle come from the item. Artist, album and year come from the tags, or are
     * empty strings when info is null. The shoutcast line is always cleared. The loading dialog is
     * closed before the info dialog opens.
     */
    @Override
    public final void onInfoLoaded(final TrackInfo info)
    {
        this.activity.removeDialog(3);
        Audio113644.dismissLoadingState(this.activity);

        this.activity.trackInfoTitle = this.item.getTitle();
        if (info != null)
        {
            this.activity.trackInfoArtist = info.getArtist();
            this.activity.trackInfoAlbum = info.getAlbum();
            this.activity.trackInfoYear = info.getYear();
        }
        else
        {
            this.activity.trackInfoArtist = "";
            this.activity.trackInfoAlbum = "";
            this.activity.trackInfoYear = "";
        }

        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoSubtitle = this.item.getSubtitle();
        Audio113644.resetTrackDisplay(this.activity);
        this.activity.showingTrackInfo = true;
        Audio113644.clearTrackDetails(this.activity);
        this.activity.showDialog(2);
    }
}
