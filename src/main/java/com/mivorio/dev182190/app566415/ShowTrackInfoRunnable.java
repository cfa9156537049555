/*
 * For AudioActivity, shows the track info dialog without metadata. It closes dialog 3, runs two
 * activity steps, sets title and path from the item, blanks artist, album, genre and comment, then
 * sets mDialogVisible and opens dialog 2.
 */
package com.mivorio.dev182190.app566415;

final class ShowTrackInfoRunnable implements Runnable
{
    final AudioActivity activity;
    final AudioItem item;

    ShowTrackInfoRunnable(AudioActivity audio, AudioItem item)
    {
        this.activity = audio;
        this.item = item;
    }

    public final void run()
    {
        activity.removeDialog(3);
        AudioActivity.access$5000(activity);
        AudioActivity.access$5300(activity);
        activity.mTrackTitle = item.getTitle();
        activity.mTrackArtist = "";
        activity.mTrackAlbum = "";
        activity.mTrackGenre = "";
        activity.mTrackComment = "";
        activity.mTrackPath = item.getPath();
        AudioActivity.access$4600(activity);
        activity.mDialogVisible = true;
        activity.showDialog(2);
    }
}
