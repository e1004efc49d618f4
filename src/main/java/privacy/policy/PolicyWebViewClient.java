/*
 * WebViewClient that loads each URL a page navigates to inside the same WebView, then returns the
 * base class's answer.
 */
package privacy.policy;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draralia.privacy.policy.WebActivity;

public class PolicyWebViewClient extends WebViewClient {
    public final WebActivity activity;

    public PolicyWebViewClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView v, String url) {
        v.loadUrl(url);
        return super.shouldOverrideUrlLoading(v, url);
    }
}
