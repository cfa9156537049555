package com.mivorio.dev182190.app566415;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist. The URI (asset name or URL) is its key for the cache, the ringtone
 * service and Playlist.indexOfUri. Parcelable: it travels in intents and saved state.
 */
final class AudioItem implements Parcelable {

    private static final AudioItem EMPTY = new AudioItem("", "", "", TrackType.ASSET, "", "", "", "");

    private final String uri, title, description, artist, album, year, subtitle;
    private final TrackType type;

    AudioItem(String uri, String title, String description, TrackType type,
            String artist, String album, String year, String subtitle) {
        this.uri = uri;
        this.title = title;
        this.description = description;
        this.type = type;
        this.artist = artist;
        this.album = album;
        this.year = year;
        this.subtitle = subtitle;
    }

    /** Shared item that matches nothing, not even itself. */
    static AudioItem empty() {
        return EMPTY;
    }

    /** Null-safe: false when either is null or empty. */
    static boolean isSame(AudioItem a, AudioItem b) {
        return a != null && a.isSameAs(b);
    }

    boolean isSameAs(AudioItem o) {
        return o != null && this != EMPTY && o != EMPTY && uri.equals(o.uri);
    }

    String getUri() {
        return uri;
    }

    String getTitle() {
        return title;
    }

    String getDescription() {
        return description;
    }

    String getArtist() {
        return artist;
    }

    String getAlbum() {
        return album;
    }

    String getYear() {
        return year;
    }

    String getSubtitle() {
        return subtitle;
    }

    TrackType getTrackType() {
        return type;
    }

    boolean isAsset() {
        return type == TrackType.ASSET;
    }

    /** A remote file, which can be downloaded to the cache (live streams cannot). */
    boolean isCacheable() {
        return type == TrackType.REMOTE;
    }

    /** Played from the network, so its URI is worth sharing. */
    boolean isRemote() {
        return type != TrackType.ASSET;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeStringArray(new String[] {uri, title, description, type.name(), artist, album, year, subtitle});
    }

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            String[] s = in.createStringArray();
            return new AudioItem(s[0], s[1], s[2], TrackType.valueOf(s[3]), s[4], s[5], s[6], s[7]);
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
