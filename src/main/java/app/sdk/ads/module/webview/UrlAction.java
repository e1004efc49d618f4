/*
 * Each constant pairs a matches test with a perform that fires an ACTION_VIEW intent;
 * startActivity throws when no activity takes the intent. Declaration order matters because the
 * tests overlap. For example, an https link to play.google.com matches both OPEN_APP_MARKET and
 * OPEN_NATIVE_BROWSER, and the market action comes first. Only FOLLOW_DEEP_LINK_WITH_FALLBACK and
 * NOOP override perform.
 */
package app.sdk.ads.module.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * What a tapped ad URL can lead to. UrlHandler tries its enabled actions in this declaration order;
 * the first that matches the URL and opens it without throwing wins.
 */
public enum UrlAction {
    /** tel:, voicemail:, sms:, mailto: and geo: links open the app that handles the scheme. */
    HANDLE_PHONE_SCHEME {
        @Override
        public boolean matches(Uri uri) {
            String scheme = uri.getScheme();
            return "tel".equalsIgnoreCase(scheme) || "voicemail".equalsIgnoreCase(scheme)
                    || "sms".equalsIgnoreCase(scheme) || "mailto".equalsIgnoreCase(scheme)
                    || "geo".equalsIgnoreCase(scheme);
        }
    },
    /** market: links and app store pages open in the app store. */
    OPEN_APP_MARKET {
        @Override
        public boolean matches(Uri uri) {
            String host = uri.getHost();
            // A market: link matches on its scheme alone, whatever its host. A store host matches
            // only under http or https.
            return "market".equalsIgnoreCase(uri.getScheme())
                    || (isWeb(uri) && ("play.google.com".equalsIgnoreCase(host) || "market.android.com".equalsIgnoreCase(host)));
        }
    },
    /** Web pages open in the device's browser. */
    OPEN_NATIVE_BROWSER {
        @Override
        public boolean matches(Uri uri) {
            return isWeb(uri);
        }
    },
    /**
     * deeplink+://navigate?primaryUrl=..&fallbackUrl=..: the app link, or the fallback URL when no
     * app takes it.
     */
    FOLLOW_DEEP_LINK_WITH_FALLBACK {
        @Override
        public boolean matches(Uri uri) {
            // This constant must stay before FOLLOW_DEEP_LINK, which would also match deeplink+
            // because that scheme is neither http nor https.
            return "deeplink+".equalsIgnoreCase(uri.getScheme());
        }

        @Override
        public void perform(Context context, Uri uri, UrlHandler handler) {
            String primaryUrl = uri.getQueryParameter("primaryUrl");
            String fallbackUrl = uri.getQueryParameter("fallbackUrl");
            // When the primary URL opens, the fallback is never used. If it fails and there is no
            // fallback, the same exception is rethrown, so the action counts as failed.
            try {
                view(context, Uri.parse(primaryUrl));
            } catch (RuntimeException e) {
                if (TextUtils.isEmpty(fallbackUrl)) {
                    throw e;
                }
                // An exception from opening the fallback is not caught here and reaches the
                // caller.
                view(context, Uri.parse(fallbackUrl));
            }
        }
    },
    /** Any other scheme opens the app registered for it. */
    FOLLOW_DEEP_LINK {
        @Override
        public boolean matches(Uri uri) {
            // A URL needs a non-empty scheme to match, so a relative URL matches nothing here. Web
            // URLs are left to the earlier actions.
            return !TextUtils.isEmpty(uri.getScheme()) && !isWeb(uri);
        }
    },
    /** Matches no URL. */
    NOOP {
        @Override
        public boolean matches(Uri uri) {
            return false;
        }

        @Override
        public void perform(Context context, Uri uri, UrlHandler handler) {
        }
    };

    public abstract boolean matches(Uri uri);

    /**
     * Opens the URL in the activity that takes it; throws when there is none.
     */
    public void perform(Context context, Uri uri, UrlHandler handler) {
        view(context, uri);
    }

    /**
     * The comparison ignores case, so HTTPS counts as web; a URL with no scheme is not web.
     */
    static boolean isWeb(Uri uri) {
        return "http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme());
    }

    static void view(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Starting an activity from a non-Activity context, such as the application, needs a new
        // task, so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
