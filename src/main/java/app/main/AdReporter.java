/*
 * A lazily created singleton that passes rewarded-ad click reports, each with a tag chosen by the
 * caller, straight to EmbedSDK. Callers get the instance from getInstance and then call
 * reportRewardClick.
 */
package app.main;

import android.content.Context;

import androidx.annotation.NonNull;

import we.studio.embed.EmbedSDK;

/**
 * Singleton helper that reports rewarded ad clicks through EmbedSDK.
 */
public final class AdReporter {

    private AdReporter() {
    }

    @NonNull
    public static AdReporter getInstance() {
        return AdReporterHolder.INSTANCE;
    }

    public void reportRewardClick(@NonNull Context context, @NonNull String tag) {
        EmbedSDK.reportAdRewardClick(context, tag);
    }

    /**
     * Holder idiom: the JVM initialises this nested class, and so builds INSTANCE, only when
     * getInstance first reads it. Creation is therefore lazy and needs no explicit locking.
     */
    public static class AdReporterHolder {
        public static final AdReporter INSTANCE = new AdReporter();
    }
}
