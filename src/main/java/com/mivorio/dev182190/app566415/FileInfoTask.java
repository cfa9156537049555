/*
 * Runs one source through MediaMetadataRetriever on the AsyncTask worker and hands the TrackInfo
 * to the callback on the main thread. Only title, artist, album and year are filled, and as a
 * LoadTask it can be cancelled by the screen holding it.
 */
package com.mivorio.dev182190.app566415;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads the tags of a file path or URL in the background; a source that cannot be read yields
 * TrackInfo.empty().
 */
final class FileInfoTask extends AsyncTask<String, Void, TrackInfo> implements LoadTask
{
    private final InfoCallback callback;

    FileInfoTask(InfoCallback callback)
    {
        this.callback = callback;
    }

    @Override
    protected TrackInfo doInBackground(String... uris)
    {
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try
        {
            // A string containing "://" is read as a URL through the headers overload, here with
            // no headers; anything else is a local path.
            if (uris[0].contains("://")) {
                retriever.setDataSource(uris[0], new HashMap<String, String>());
            } else {
                retriever.setDataSource(uris[0]);
            }
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            // When the artist tag is absent, the album artist stands in.
            if (artist == null) {
                artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST);
            }
            return new MetadataBuilder().setTitle(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                    .setArtist(artist)
                    .setAlbum(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                    .setYear(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR)).build();
        }
        catch (RuntimeException ex)
        {
            return TrackInfo.empty();
        }
        finally
        {
            try
            {
                // The IOException from release is only printed, and the result already chosen is
                // kept.
                retriever.release();
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(TrackInfo info)
    {
        callback.onInfoLoaded(info);
    }
}
