/*
 * Callback that renders a parsed picture into a thumbnail no larger than 512 pixels on either
 * side. It then moves the thumbnail to the output file if its task is still the last selected one.
 * With lastColor 1, the cached bottom image is decoded and layered under the parsed drawable
 * before saving; otherwise the drawable is saved alone.
 */
package app.challenge.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.rennonix.aldazo.main.ui.activity.ColorFillActivity;

import app.coloring.util.BitmapSaver;
import app.coloring.util.CacheFiles;
import app.files.FileUtils;

import e.f.a.d_2;
import e.f.a.f_2;

import java.io.File;
import java.io.IOException;

public class ThumbnailSaver implements d_2.b_2 {
    public final ColorFillActivity.SaveDrawInfoTask config;
    public final File outputFile;

    public ThumbnailSaver(ColorFillActivity.SaveDrawInfoTask config, File outputFile) {
        this.config = config;
        this.outputFile = outputFile;
    }

    @Override
    public void a(f_2 parser) {
        final File file;
        final Drawable info = parser.a();
        if (config.lastColor == 1) {
            // 模式为 1 时把底图和图片叠加后再保存
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 decodes at two bytes per pixel with no alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            File bottomFile = CacheFiles.getBottomFile(config.appContext, config.pictureId);
            Bitmap bitmap = BitmapFactory.decodeFile(bottomFile.getAbsolutePath(), options);
            Drawable res = new BitmapDrawable(config.appContext.getResources(), bitmap);

            // Array order sets draw order: the bottom image is drawn first and the picture on top
            // of it.
            Drawable[] layerDrawables = new Drawable[]{
                    res, info
            };
            LayerDrawable layerDrawable = new LayerDrawable(layerDrawables);
            // The output takes the larger of the two layers on each axis.
            float w = Math.max(res.getIntrinsicWidth(), info.getIntrinsicWidth());
            float h = Math.max(res.getIntrinsicHeight(), info.getIntrinsicHeight());
            // Fits a 512 by 512 box while keeping the aspect ratio. For example, 1024 by 768 gives
            // min(0.5, 0.667) = 0.5 and a 512 by 384 thumbnail. Smaller images are scaled up,
            // since the ratio can exceed 1.
            float ratio = Math.min(512f / w, 512f / h);
            file = BitmapSaver.saveDrawable(config.appContext, layerDrawable, config.taskId, (int) (w * ratio), (int) (h * ratio));
        } else {
            float ratio = Math.min(512f / info.getIntrinsicWidth(), 512f / info.getIntrinsicHeight());
            file = BitmapSaver.saveDrawable(config.appContext,
                    info, config.taskId, (int) (info.getIntrinsicWidth() * ratio),
                    (int) (info.getIntrinsicHeight() * ratio));
        }
        // Only the task that is still selected has its file moved; otherwise the saved file stays
        // where BitmapSaver wrote it.
        if (ColorFillActivity.gLastSelectedTaskId.equals(config.taskId)) {
            //save pic
            try {
                FileUtils.moveFile(file, outputFile, true);
            } catch (IOException ex) {
                // A failed move is only logged, and the callback still returns normally.
                ex.printStackTrace();
            }
        }
    }
}
