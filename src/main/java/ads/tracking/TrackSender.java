package ads.tracking;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.ads.core.api.TorneRelAds;

import ads.config.ConfigRequest;
import ads.config.TrackingConfig;
import ads.config.http.HttpMethod;

import app.log.LogMessages;
import common.util.NetworkUtil;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TrackSender {
    public ExecutorService executor;
    public Context context;
    public TrackingConfig config;

    public static TrackSender instance;

    /**
     * Double-checked lazy singleton; the first call needs the SDK context to be available.
     */
    public static TrackSender getInstance() {
        if (instance == null) {
            synchronized (TrackSender.class) {
                if (instance == null) {
                    instance = new TrackSender();
                }
            }
        }
        return instance;
    }

    public TrackSender() {
        // The application context is kept so the singleton does not hold an activity.
        context = TorneRelAds.getDefault().getContext().getApplicationContext();
        executor = Executors.newCachedThreadPool();
    }

    public void log(String msg) {
        // Logging is intentionally disabled.
    }

    public interface SendCallback {
        void onResult(boolean success);
    }

    /**
     * Sends a tracking url. A non-domain value is a path appended to the configured event url.
     */
    public void sendTrack(final String pathOrUrl, boolean isDomain, final SendCallback callback) {
        // An empty value returns without invoking the callback, so callers get no result at all.
        if (TextUtils.isEmpty(pathOrUrl))
            return;

        String eventUrl = pathOrUrl;
        // A relative path needs a base event url; the config is fetched again when missing or when
        // it yields no url.
        if (!isDomain) {
            if (config == null || TextUtils.isEmpty(config.pickRandomEventUrl())) {
                config = ConfigRequest.getInstance().getGlobalConfig(context);
            }

            // A random pick is taken again here, so this base may differ from the one checked
            // above.
            String baseUrl = config.pickRandomEventUrl();
            if (TextUtils.isEmpty(baseUrl)) {
                // No base url means the send fails at once, without any network request.
                callback.onResult(false);
                return;
            }

            eventUrl = baseUrl + pathOrUrl;
        }

        HashMap<String, String> headers = LogMessages.singletonMap("Connection", "keep-Alive");

        TrackUrlCallback trackUrlCallback = new TrackUrlCallback(this, callback);
        // GET with keep-alive header, no body and a timeout value of 15.
        NetworkUtil.request(eventUrl, HttpMethod.GET, headers, null, 15, trackUrlCallback);
    }
}
