/*
 * Receives track loading results for one item: loaded metadata is forwarded to the activity
 * together with the item this callback was created for, and errors only record the item id for
 * some status codes.
 */
package com.mivorio.dev182190.app566415;

final class TrackLoadCallback2 implements PlaybackListener
{
    final PlayerActivityOne  activity;
    final AudioItem      item;

    TrackLoadCallback2(PlayerActivityOne activity, AudioItem item)
    {
        this.activity = activity;
        this.item     = item;
    }

    @Override public final void onInfoLoaded(StreamMetadata trackInfo)
    {
        activity.trackInfoLoaded(item, trackInfo);
    }

    @Override public final void onError(String itemId, int status)
    {
        // Remember the failing item for these error codes.
        switch (status)
        {
            // Only -3 and -1 store the id; any other status leaves lastError unchanged.
            case -3:
            case -1:
                activity.lastError = itemId;
                break;

            default:
                break;
        }
    }
}
