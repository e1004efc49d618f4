/*
 * Loads the image from the source string on whatever thread runs this task, then posts a
 * SetBitmapTask so the bitmap is set on the thread that owns imageView.
 */
package ads.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.main.glide.DateUtils2;

/**
 * 异步任务。
 */
public final class BitmapLoadTask implements Runnable {

    public final String html;
    public final ImageView imageView;

    public BitmapLoadTask(final ImageAd imageAd, final String html, final ImageView imageView) {
        this.html = html;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        // 同步加载图片。
        final Bitmap bitmap = DateUtils2.loadBitmap(html);
        // 投递到视图线程设置图片。
        imageView.post(new SetBitmapTask(this, bitmap));
    }
}
