/*
 * Creative kinds of a feed, with UNKNOWN as the first constant, ordinal 0.
 */
package com.tornerel.ads.core.api.ad.feedlist;

/**
 * The kind of creative a feed shows.
 */
public enum FeedType {
    UNKNOWN, LARGE_IMAGE, MEDIA_GROUP_IMAGE, VIDEO
}
