/*
 * Reads tag metadata from an asset file descriptor on a background thread and hands a TrackInfo to
 * an InfoCallback on the UI thread. doInBackground passes its first argument to loadInfo, which
 * reads the tags with MediaMetadataRetriever. loadInfo returns TrackInfo.empty() when the
 * descriptor is null or reading throws. Cancelling drops the callback, and onPostExecute also
 * checks isCancelled, so a cancelled task reports nothing.
 */
package com.mivorio.dev182190.app566415;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

public final class AssetInfoTask extends AsyncTask implements LoadTask
{
    private InfoCallback callback;

    public AssetInfoTask(final InfoCallback callback)
    {
        this.callback = callback;
    }

    /**
     * Only assets[0] is read; any further descriptors are ignored.
     */
    private static TrackInfo loadInfo(final AssetFileDescriptor... assets)
    {
        final MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        if (assets[0] != null)
        {
            try
            {
                final AssetFileDescriptor asset = assets[0];
                // Offset and length pick out this asset's bytes within the descriptor's file, so
                // reading starts at the asset and not at the start of a packed file.
                metaRetriever.setDataSource(asset.getFileDescriptor(), asset.getStartOffset(), asset.getLength());

                final String title = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                String artist = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                // Album artist is the fallback when there is no artist tag, and artist may still
                // end up null.
                if (artist == null)
                {
                    artist = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
                }
                final String album = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                final String year = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
                final String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                final String genre = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);

                // Every value is the raw string from the retriever, and any of them may be null
                // when that tag is missing; the duration is in milliseconds.
                return new MetadataBuilder().setTitle(title).setArtist(artist).setAlbum(album).setYear(year).setGenre(genre).setDuration(duration).build();
            }
            catch (IllegalArgumentException ex)
            {
                // On either exception the stack trace is printed and control falls through to the
                // empty result after the finally block.
                ex.printStackTrace();
            }
            catch (RuntimeException ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                try
                {
                    // Runs on every path, including the successful return, so the retriever is
                    // always released.
                    metaRetriever.release();
                }
                catch (IOException ex)
                {
                    ex.printStackTrace();
                }
            }
        }

        return TrackInfo.empty();
    }

    @Override
    protected final Object doInBackground(final Object[] arguments)
    {
        return loadInfo((AssetFileDescriptor)arguments[0]);
    }

    @Override
    protected final void onCancelled()
    {
        this.callback = null;
    }

    @Override
    protected final void onPostExecute(final Object result)
    {
        final TrackInfo track = (TrackInfo) result;

        // A result that arrives after cancel, or after the callback was cleared, is dropped.
        if (!isCancelled() && this.callback != null)
        {
            this.callback.onInfoLoaded(track);
        }
    }
}
