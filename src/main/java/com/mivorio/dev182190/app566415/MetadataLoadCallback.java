/*
 * Fills the activity's track fields from loaded metadata and then shows the info dialog: dialog 3
 * is removed first, the fields are reset and refilled from the item and info, and dialog 2 is
 * shown.
 */
package com.mivorio.dev182190.app566415;

final class MetadataLoadCallback implements InfoCallback
{
    final PlayerActivityOne  activity;
    final AudioItem  item;

    MetadataLoadCallback(PlayerActivityOne activity, AudioItem item)
    {
        this.activity = activity;
        this.item     = item;
    }

    @Override public final void onMetadataLoaded(TrackInfo info)
    {
        activity.removeDialog(3);

        activity.resetTrackInfo();

        // The title and path always come from the item, never from the metadata.
        activity.title    = item.getTitle();

        // Null metadata leaves artist, album and genre as empty strings instead of null.
        if (info != null)
        { 
            activity.artist = info.getArtist();
            activity.album  = info.getAlbum();
            activity.genre  = info.getGenre();
        }
        else
        {
            activity.artist = "";
            activity.album  = "";
            activity.genre  = "";
        }

        activity.subtitle = "";
        activity.path        = item.getPath();

        // The fields are filled before prepareInfoDialog, and the flag is set before showDialog.
        activity.prepareInfoDialog();
        activity.dialogShowing = true;

        activity.clearCacheTask();
        activity.showDialog(2);
    }
}
