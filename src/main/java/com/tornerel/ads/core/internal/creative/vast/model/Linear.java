/*
 * Plain holder for a VAST Linear element; its only logic is picking a media file for the screen
 * width.
 */
package com.tornerel.ads.core.internal.creative.vast.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A VAST Linear element: the video with its length, skip offset, tracking, clicks and files.
 */
public class Linear {

    /**
     * Kept as the raw strings given, not parsed into times.
     */
    public String skipoffset;
    public String duration;
    public List<String> trackingEvents = new ArrayList<>();
    public VideoClicks videoClicks;
    public MediaFiles mediaFiles = new MediaFiles();

    public String getSkipoffset() {
        return skipoffset;
    }

    public String getDuration() {
        return duration;
    }

    public List<String> getTrackingEvents() {
        return trackingEvents;
    }

    public VideoClicks getVideoClicks() {
        return videoClicks;
    }

    public MediaFiles getMediaFiles() {
        return mediaFiles;
    }

    public static class MediaFiles {
        public List<MediaFile> mediaFile = new ArrayList<>();

        /**
         * The widest file that is not wider than the screen, else the narrowest one.
         */
        public MediaFile getBestMediaFile(Context context) {
            // Width in pixels of the current display, from the context's resources.
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            MediaFile best = null;
            MediaFile narrowest = null;
            // Example: a 1080 screen with files of width 1920, 1280, 720 and 480 picks 720, and
            // with only 1920 and 1280 it falls back to 1280. On equal widths the first file is
            // kept, and an empty list returns null.
            for (MediaFile file : mediaFile) {
                if (narrowest == null || file.width < narrowest.width) {
                    narrowest = file;
                }
                if (file.width <= screenWidth && (best == null || file.width > best.width)) {
                    best = file;
                }
            }
            return best != null ? best : narrowest;
        }
    }
}
