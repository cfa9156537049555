/*
 * Fills a single TrackInfo through chained setters and returns that same object from build, so
 * each builder gives one result; a setter called after build changes the TrackInfo already handed
 * out.
 */
package com.mivorio.dev182190.app566415;

/**
 * Collects tags into a new TrackInfo.
 */
final class MetadataBuilder
{
    private final TrackInfo info = new TrackInfo();

    MetadataBuilder setTitle(String title)
    {
        info.title = title;
        return this;
    }

    MetadataBuilder setArtist(String artist)
    {
        info.artist = artist;
        return this;
    }

    MetadataBuilder setAlbum(String album)
    {
        info.album = album;
        return this;
    }

    MetadataBuilder setYear(String year)
    {
        info.year = year;
        return this;
    }

    MetadataBuilder setGenre(String genre)
    {
        info.genre = genre;
        return this;
    }

    MetadataBuilder setDuration(String duration)
    {
        info.duration = duration;
        return this;
    }

    TrackInfo build()
    {
        return info;
    }
}
