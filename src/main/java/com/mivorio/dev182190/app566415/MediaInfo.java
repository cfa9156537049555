/*
 * Mutable record of a catalog entry's text fields and its item list. Every string starts empty
 * rather than null, and items starts as an empty ArrayList, so a fresh instance needs no null
 * checks.
 */
package com.mivorio.dev182190.app566415;

import java.util.ArrayList;
import java.util.List;

final class MediaInfo
{
    final Catalog owner;
    String name;
    String description;
    String url;
    String imageUrl;
    List items;

    private MediaInfo(final Catalog owner)
    {
        this.owner = owner;

        name = "";
        description = "";
        url = "";
        imageUrl = "";

        items = new ArrayList();
    }

    // Package-visible constructor; the byte argument is not used.
    MediaInfo(final Catalog owner, final byte unused)
    {
        this(owner);
    }
}
