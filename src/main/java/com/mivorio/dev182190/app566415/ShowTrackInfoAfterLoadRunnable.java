/*
 * Shows the track info dialog once metadata has loaded. It closes dialog 3, hands the item and
 * metadata to the activity, sets mDialogVisible, opens dialog 2 and finally passes the item's
 * identifier to the activity.
 */
package com.mivorio.dev182190.app566415;

final class ShowTrackInfoAfterLoadRunnable implements Runnable
{
    final AudioActivity2 activity;
    final AudioItem item;
    final TrackMetadata metadata;

    ShowTrackInfoAfterLoadRunnable(AudioActivity2 audio, AudioItem item, TrackMetadata metadata)
    {
        this.activity = audio;
        this.item = item;
        this.metadata = metadata;
    }

    public final void run()
    {
        activity.removeDialog(3);
        AudioActivity2.access$3200(activity, item, metadata);
        AudioActivity2.access$4600(activity);
        // The flag is already true while showDialog builds dialog 2.
        activity.mDialogVisible = true;
        activity.showDialog(2);
        AudioActivity2.access$4100(activity, item.getIdentifier());
    }
}
