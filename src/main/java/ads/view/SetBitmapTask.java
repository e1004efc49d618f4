/*
 * Runs on the thread of the view it was posted to and puts the loaded bitmap into the ImageView of
 * the BitmapLoadTask.
 */
package ads.view;

import android.graphics.Bitmap;

/**
 * 异步任务。
 */
public final class SetBitmapTask implements Runnable {

    public final BitmapLoadTask bitmapLoadTask;
    public final Bitmap bitmap;

    public SetBitmapTask(final BitmapLoadTask bitmapLoadTask, final Bitmap bitmap) {
        this.bitmapLoadTask = bitmapLoadTask;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // 异步设置图片。
        bitmapLoadTask.imageView.setImageBitmap(bitmap);
    }
}
