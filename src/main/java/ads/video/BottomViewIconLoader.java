/*
 * Runnable that gets a bitmap for a VideoBottomView's coverUrl through DateUtils2.loadBitmap and
 * then shows it in that view's icon.
 */
package ads.video;

import android.graphics.Bitmap;
import android.view.View;

import app.main.glide.DateUtils2;

public final class BottomViewIconLoader implements Runnable {
    public final VideoBottomView view;

    public BottomViewIconLoader(VideoBottomView view) {
        this.view = view;
    }

    @Override
    public void run() {
        final Bitmap bitmap = DateUtils2.loadBitmap(view.coverUrl);
        // View.post queues the update on the UI thread, and Android only allows views to be
        // changed there.
        view.iconView.post(new Runnable() {
            @Override
            public void run() {
                view.iconView.setVisibility(View.VISIBLE);
                view.iconView.setImageBitmap(bitmap);
            }
        });
    }
}
