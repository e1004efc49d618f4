/*
 * Detects the soft keyboard opening by watching the window's visible height on every global
 * layout. It reports event 580 once per WebViewActivity, the first time the keyboard opens.
 */
package app.sdk.ads.module.webview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.obtador.ads.core.webview.WebViewActivity;
import com.obtador.ads.core.webview.WebViewActivity.WebViewActivityTask;

import app.main.glide.DateUtils2;

public final class KeyboardVisibilityWatcher {
    public View decorView;
    public int lastHeight;
    /**
     * Must be a WebViewActivityTask when set, because it is cast to one; while it is null,
     * keyboard openings are not reported.
     */
    public KeyboardListener listener;

    public interface KeyboardListener {
    }

    public KeyboardVisibilityWatcher(Activity activity) {
        this.decorView = activity.getWindow().getDecorView();
        this.decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                Rect rect = new Rect();
                KeyboardVisibilityWatcher.this.decorView.getWindowVisibleDisplayFrame(rect);
                int height = rect.height();
                System.out.println(String.valueOf(height));
                // The first layout only records the baseline height; 0 means not yet measured.
                if (KeyboardVisibilityWatcher.this.lastHeight == 0) {
                    KeyboardVisibilityWatcher.this.lastHeight = height;
                } else if (KeyboardVisibilityWatcher.this.lastHeight != height) {
                    // A drop of more than 200px in visible height means the soft keyboard opened
                    if (KeyboardVisibilityWatcher.this.lastHeight - height > 200) {
                        if (KeyboardVisibilityWatcher.this.listener != null) {
                            // The activity's keyboardEventReported flag limits the event to one
                            // report per activity.
                            if (!((WebViewActivityTask)KeyboardVisibilityWatcher.this.listener).activity.keyboardEventReported) {
                                DateUtils2.reportEvent(((WebViewActivityTask)KeyboardVisibilityWatcher.this.listener).activity.getApplicationContext(), 580, null, WebViewActivity.currentBid);
                                ((WebViewActivityTask)KeyboardVisibilityWatcher.this.listener).activity.keyboardEventReported = true;
                            }
                        }
                        // Example: a baseline of 1800 and a new height of 1000 is a drop of 800,
                        // so the event is reported and 1000 becomes the baseline; a later return
                        // to 1800 rises by 800 and resets it. Changes of 200px or less leave the
                        // baseline unchanged.
                        KeyboardVisibilityWatcher.this.lastHeight = height;
                    } else if (height - KeyboardVisibilityWatcher.this.lastHeight > 200) {
                        KeyboardVisibilityWatcher.this.lastHeight = height;
                    }
                }
            }
        });
    }}
