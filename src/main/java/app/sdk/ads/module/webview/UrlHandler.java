/*
 * Routes a URL to the first configured UrlAction that matches it and reports the outcome.
 * handleUrl parses the URL, tries the actions in EnumSet order, and on the first perform that does
 * not throw, notifies the listeners and returns true; an action that throws is logged and the loop
 * moves on. The success callbacks are guarded by the instance's handled flag, so once it is set,
 * later successful calls return true without notifying again.
 */
package app.sdk.ads.module.webview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import sdk.ads.core.util.Logger2;

import java.util.EnumSet;

public final class UrlHandler {

    public interface UrlHandlerListener {
        void onHandled() ;
    }

    public static final UrlHandlerListener NO_OP_LISTENER = new UrlHandlerListener() {
        @Override
        public final void onHandled() {
        }
    };
    /**
     * EnumSet iterates in the enum's declaration order, not in the order given to of(), so that
     * order decides which matching action is tried first.
     */
    public static final EnumSet<UrlAction> DEFAULT_ACTIONS = EnumSet.of(UrlAction.HANDLE_PHONE_SCHEME, UrlAction.OPEN_APP_MARKET, UrlAction.OPEN_NATIVE_BROWSER, UrlAction.FOLLOW_DEEP_LINK_WITH_FALLBACK, UrlAction.FOLLOW_DEEP_LINK);
    @NonNull
    public EnumSet<UrlAction> actions;
    public boolean handled;
    @NonNull
    public UrlHandlerListener listener;


    public UrlHandler(EnumSet<UrlAction> actions, UrlHandlerListener listener, byte marker) {
        // The copy keeps later edits to the caller's set from changing this handler; a null set
        // throws here.
        this.actions = EnumSet.copyOf(actions);
        this.listener = listener;
        this.handled = false;
    }

    /**
     * Told which action opened a URL, or which was tried last when none could.
     */
    public interface UrlHandlingListener {
        void urlHandlingSucceeded(@NonNull String url, @NonNull UrlAction urlAction);

        void urlHandlingFailed(@NonNull String url, @NonNull UrlAction lastFailedUrlAction);
    }

    /**
     * Told by a creative when it has loaded or failed to load.
     */
    public interface AdLoadListener {
        void onFinishLoad();

        void onFailLoad(int code, String message);
    }

    public static final UrlHandlingListener defaultUrlHandlingListener = new UrlHandlingListener() {
        @Override
        public void urlHandlingSucceeded(@NonNull String url, @NonNull UrlAction urlAction) {
        }

        @Override
        public void urlHandlingFailed(@NonNull String url, @NonNull UrlAction lastFailedUrlAction) {
        }
    };

    public static final AdLoadListener defaultAdLoadListener = new AdLoadListener() {
        @Override
        public void onFinishLoad() {
        }

        @Override
        public void onFailLoad(int code, String message) {
        }
    };

    public UrlHandlingListener handlingListener;
    public AdLoadListener adLoadListener;

    /**
     * For a creative's links: the handling listener hears whether the URL was opened. The creative
     * id is not used.
     */
    public UrlHandler(EnumSet<UrlAction> actions, UrlHandlingListener handlingListener, AdLoadListener adLoadListener, String creativeId) {
        // handlingListener may be null, and handleUrl checks it before each call.
        this(actions, NO_OP_LISTENER, (byte) 0);
        this.handlingListener = handlingListener;
        this.adLoadListener = adLoadListener;
    }

    public final boolean handleUrl(@NonNull Context context, @NonNull String url) {
        // A null or empty URL returns false without calling urlHandlingFailed.
        if (TextUtils.isEmpty(url)) return false;
        final Uri uri = Uri.parse(url);
        // Stays NOOP when no action matches, for example with an empty action set, and that is
        // what urlHandlingFailed then reports.
        UrlAction lastFailedAction = UrlAction.NOOP;

        for (final UrlAction action : this.actions) {
            if (!action.matches(uri)) continue;

            try {
                Logger2.log("UrlAction", "Ad event URL: " + uri);
                // The handler itself is passed in, so an action can reach its listeners and the
                // handled flag.
                action.perform(context, uri, this);
                if (!this.handled) {
                    UrlHandlerListener currentListener = listener;
                    uri.toString();
                    currentListener.onHandled();
                    this.handled = true;
                    if (handlingListener != null) {
                        handlingListener.urlHandlingSucceeded(url, action);
                    }
                }
                return true;
            } catch (Exception e) {
                Logger2.log("UrlHandler", e.getMessage());
                // Only the last throwing action is kept for the failure callback; earlier failures
                // are only logged.
                lastFailedAction = action;
            }
        }
        if (handlingListener != null) {
            handlingListener.urlHandlingFailed(url, lastFailedAction);
        }
        return false;
    }
}
