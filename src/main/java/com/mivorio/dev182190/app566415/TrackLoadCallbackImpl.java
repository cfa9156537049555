/*
 * Playback listener tied to one item. Stream metadata is forwarded with that item to the
 * activity's showTrackInfo. Errors with code -3 or -1 store the failing url in lastBadHtml, and
 * all other errors are ignored.
 */
package com.mivorio.dev182190.app566415;

final class TrackLoadCallbackImpl implements PlaybackListener
{
    final Audio113647 activity;
    final AudioItem item;

    TrackLoadCallbackImpl(final Audio113647 activity, final AudioItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onMetadata(final StreamMetadata metadata)
    {
        this.activity.showTrackInfo(this.item, metadata);
    }

    @Override
    public final void onError(final String url, final int error)
    {
        // Only these error codes record the failing url on the activity.
        switch (error)
        {
            case -3:
            case -1:
                this.activity.lastBadHtml = url;
                break;
            default:
                break;
        }
    }
}
