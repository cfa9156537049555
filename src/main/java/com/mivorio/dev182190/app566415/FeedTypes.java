/*
 * Holds the RSS content types in the lowercase, parameter-free form that
 * ContentTypeMatcher.matchesAny compares against.
 */
package com.mivorio.dev182190.app566415;

import java.util.Arrays;
import java.util.List;

/** Content types of RSS feeds. */
final class FeedTypes {
    static final List<String> contentTypes = Arrays.asList(
            "application/rss+xml", "application/xml", "text/xml");
}
