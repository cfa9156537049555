package com.mivorio.dev182190.app566415;

final class MetadataResultListener implements InfoCallback
{
    final Audio113647 activity;
    final AudioItem item;

    MetadataResultListener(final Audio113647 activity, final AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    /**
     * Title and description come from the item. Artist, album and year come from the tags, or are
     * empty strings when info is null. The shoutcast line is always cleared. The loading dialog is
     * closed before the info dialog opens.
     */
    @Override
    public final void onInfoLoaded(final TrackInfo info)
    {
        this.activity.removeDialog(3);
        this.activity.infoLoadTask = null;
        this.activity.pendingTrackItem = null;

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
        this.activity.trackInfoDescription = this.item.getDescription();
        this.activity.showingTrackInfo = true;
        this.activity.trackInfoScrollY = 0;
        this.activity.showDialog(2);
    }
}
