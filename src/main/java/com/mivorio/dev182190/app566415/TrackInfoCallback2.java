/*
 * Receives loaded metadata for an item and shows AudioActivity2's track info dialog. It closes
 * dialog 3, takes title and path from the item and artist, album and genre from the metadata, then
 * opens dialog 2.
 */
package com.mivorio.dev182190.app566415;

final class TrackInfoCallback2 implements LoadCallback2
{
    TrackInfoCallback2(AudioActivity2 audio, AudioItem audioitem)
    {
        activity = audio;
        item = audioitem;
    }

    public final void onLoaded(Metadata metadata)
    {
        activity.removeDialog(3);
        AudioActivity2.access$5000(activity);
        activity.mTrackTitle = item.getTitle();
        // A null result still opens the dialog, with artist, album and genre blank; the comment
        // field is always blank.
        if(metadata != null)
        {
            activity.mTrackArtist = metadata.getArtist();
            activity.mTrackAlbum = metadata.getAlbum();
            activity.mTrackGenre = metadata.getGenre();
        } else
        {
            activity.mTrackArtist = "";
            activity.mTrackAlbum = "";
            activity.mTrackGenre = "";
        }
        activity.mTrackComment = "";
        activity.mTrackPath = item.getPath();
        AudioActivity2.access$4600(activity);
        activity.mDialogVisible = true;
        // Unlike LoadTrackInfoRunnable, access$5300 runs here after the fields are filled and just
        // before showDialog.
        AudioActivity2.access$5300(activity);
        activity.showDialog(2);
    }

    final AudioActivity2 activity;
    final AudioItem item;
}
