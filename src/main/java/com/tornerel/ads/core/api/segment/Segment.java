/*
 * Segment data of an ad unit, either read from config JSON or left empty. mergeUserSegment then
 * completes it from the app's user segment.
 */
package com.tornerel.ads.core.api.segment;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * A user segment: the config's segment id of an ad unit and the channel the app's user belongs to.
 */
public class Segment {

    /**
     * Empty rather than null by default, so a built segment counts as having no channel and still
     * takes the user's channel on merge.
     */
    private String id = "";
    private String channel = "";

    /**
     * Static factory named like the nested class. Its builder has no setters, so build always
     * yields a segment with empty id and channel, and the same instance on every call.
     */
    public static Builder Builder() {
        return new Builder();
    }

    /**
     * Reads "id" and "channel"; a missing object gives null.
     */
    public static Segment fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Segment segment = new Segment();
        // optString returns an empty string for a missing key, so absent fields end up empty, not
        // null.
        segment.id = jsonObject.optString("id");
        segment.channel = jsonObject.optString("channel");
        return segment;
    }

    public String getId() {
        return id;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Takes the channel of the app's user segment when this segment has none.
     */
    public void mergeUserSegment(Segment userSegment) {
        // Only the channel is merged, so the id always stays the ad unit's own. A channel that is
        // already non-empty is never overwritten.
        if (userSegment != null && TextUtils.isEmpty(channel)) {
            channel = userSegment.channel;
        }
    }

    @Override
    public String toString() {
        return "id: " + id + ", channel: " + channel;
    }

    public static class Builder {
        private final Segment segment = new Segment();

        public Segment build() {
            return segment;
        }
    }
}
