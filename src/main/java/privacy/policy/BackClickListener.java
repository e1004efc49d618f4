/*
 * Click handler that steps back through the WebActivity's WebView history and finishes the
 * activity once there is no page to go back to.
 */
package privacy.policy;

import android.view.View;

import com.draralia.privacy.policy.WebActivity;

public class BackClickListener implements View.OnClickListener {
    public final WebActivity activity;

    public BackClickListener(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.webView.canGoBack()) {
            this.activity.webView.goBack();
        } else {
            this.activity.finish();
        }
    }
}
