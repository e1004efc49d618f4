/*
 * Turns a drawable into a PNG on disk. It rasterises with DateUtils2.drawableToBitmap and writes
 * the result into a file under CacheFiles.getCbTempDir.
 */
package app.coloring.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.core.ThinkLog;
import app.main.glide.DateUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Renders a drawable into a PNG file in the app's temp dir.
 */
public class BitmapSaver {
    public static final ThinkLog log = ThinkLog.forTag("BitmapSaver");

    /**
     * Draws the drawable at width x height and writes it as "<name>.png" in the temp dir; returns
     * the file, or null when it cannot be written.
     */
    public static File saveDrawable(Context context, Drawable drawable, String name, int width, int height) {
        // A zero or negative size is rejected before any bitmap is made.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = DateUtils2.drawableToBitmap(drawable, width, height);
        // An existing file with the same name is overwritten, because FileOutputStream truncates
        // it on open.
        File file = new File(CacheFiles.getCbTempDir(context), name + ".png");
        // try-with-resources closes the stream whether compress finishes or an IOException
        // escapes.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            log.errorWithException("Fail to save drawable, path: " + file.getAbsolutePath(), e);
            return null;
        }
    }
}
