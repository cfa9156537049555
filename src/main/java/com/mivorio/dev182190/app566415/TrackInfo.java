package com.mivorio.dev182190.app566415;

/**
 * A track's tags as MediaMetadataRetriever gives them (null when a tag is missing); built by
 * MetadataBuilder.
 */
final class TrackInfo
{
    private static final TrackInfo EMPTY = new TrackInfo();

    String title;
    String artist;
    String album;
    String year;
    String genre;
    String duration;

    static TrackInfo empty()
    {
        return EMPTY;
    }

    String getTitle()
    {
        return title;
    }

    String getArtist()
    {
        return artist;
    }

    String getAlbum()
    {
        return album;
    }

    String getYear()
    {
        return year;
    }
}
