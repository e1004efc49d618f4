package privacy.policy;

import android.util.Log;

import com.draralia.privacy.policy.WebActivity;

import app.log.LogMessages;

public class LocalPageLoader implements Runnable {
    public final WebActivity activity;

    public LocalPageLoader(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Log.d("WebActivity", LogMessages.startBuilder("local path is: ").append(activity.pageType.getLocalPath(activity.context)).toString());
        // WebView.loadUrl must run on the UI thread; PageFetcher posts this runnable through
        // activity.mainHandler after each successful fetch.
        activity.webView.loadUrl(LogMessages.startBuilder("file://").append(activity.pageType.getLocalPath(activity.context)).toString());
    }
}
