package app.sdk.ads.module.webview;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import sdk.ads.core.util.Logger2;

import java.util.EnumSet;

/**
 * Tries the URL against each enabled action and stops at the first one that matches and performs
 * without throwing.
 */
public final class UrlHandler {

    public interface UrlHandlerListener {
        void onHandled() ;
    }

    public static final UrlHandlerListener NO_OP_LISTENER = new UrlHandlerListener() {
        @Override
        public final void onHandled() {
        }
    };
    public static final EnumSet<UrlAction> DEFAULT_ACTIONS = EnumSet.of(UrlAction.HANDLE_PHONE_SCHEME, UrlAction.OPEN_APP_MARKET, UrlAction.OPEN_NATIVE_BROWSER, UrlAction.FOLLOW_DEEP_LINK_WITH_FALLBACK, UrlAction.FOLLOW_DEEP_LINK);
    @NonNull
    public EnumSet<UrlAction> actions;
    public boolean handled;
    @NonNull
    public UrlHandlerListener listener;


    public UrlHandler(EnumSet<UrlAction> actions, UrlHandlerListener listener, byte marker) {
        // The set is copied, so later changes to the caller's set do not change which actions this
        // handler tries.
        this.actions = EnumSet.copyOf(actions);
        this.listener = listener;
        this.handled = false;
    }

    public final boolean handleUrl(@NonNull Context context, @NonNull String url) {
        if (TextUtils.isEmpty(url)) return false;
        final Uri uri = Uri.parse(url);

        // EnumSet iterates in enum declaration order, so that order decides which action wins when
        // several match.
        for (final UrlAction action : this.actions) {
            if (!action.matches(uri)) continue;

            try {
                Logger2.log("UrlAction", "Ad event URL: " + uri);
                action.perform(context, uri, this);
                // The listener is notified at most once per handler. Later successful URLs still
                // return true but do not notify again.
                if (!this.handled) {
                    UrlHandlerListener currentListener = listener;
                    uri.toString();
                    currentListener.onHandled();
                    this.handled = true;
                }
                return true;
            } catch (Exception e) {
                Logger2.log("UrlHandler", e.getMessage());
            }
        }
        return false;
    }
}
