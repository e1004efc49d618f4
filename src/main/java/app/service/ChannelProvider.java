/*
 * Looks up the channel token once through DateUtils2.getChannelInfo and keeps it in a static
 * field.
 */
package app.service;

import android.content.Context;

import app.main.glide.DateUtils2;

public final class ChannelProvider {
    // cached after the first lookup
    public static String channel;

    public static String getChannel(final Context context) {
        // A null context returns "" without caching, so a later call with a context still does the
        // lookup.
        if (context == null)    return "";

        if (channel == null) {
            channel = "";

            try {
                channel = DateUtils2.getChannelInfo(context).token;
            } catch (Exception e) {
                // A failed lookup caches "", so it is never retried.
                channel = "";
            }

            return channel;
        }

        return channel;
    }
}
