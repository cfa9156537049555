/*
 * Shows the track info dialog for an item without metadata: it closes dialog 3, fills the
 * activity's track fields with the item's title and path, blanks the rest and opens dialog 2.
 */
package com.mivorio.dev182190.app566415;

final class LoadTrackInfoRunnable implements Runnable
{
    LoadTrackInfoRunnable(AudioActivity2 audio, AudioItem audioitem)
    {
        activity = audio;
        item = audioitem;
    }

    public final void run()
    {
        activity.removeDialog(3);
        AudioActivity2.access$5000(activity);
        AudioActivity2.access$5300(activity);
        activity.mTrackTitle = item.getTitle();
        activity.mTrackArtist = "";
        activity.mTrackAlbum = "";
        activity.mTrackGenre = "";
        activity.mTrackComment = "";
        activity.mTrackPath = item.getPath();
        AudioActivity2.access$4600(activity);
        // The flag is set before showDialog; the reset listeners in this package clear the same
        // flag on cancel or click.
        activity.mDialogVisible = true;
        activity.showDialog(2);
    }

    final AudioActivity2 activity;
    final AudioItem item;
}
