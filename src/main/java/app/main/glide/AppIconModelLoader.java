/*
 * Lets Glide load an installed app's icon as PNG bytes from an AppIconModel. The factory builds a
 * loader, and the loader wraps each model in a fetcher, using the model itself as the cache key.
 * The fetcher asks the package manager for the icon, turns it into a bitmap and encodes it. It
 * then hands Glide an in-memory stream, which cleanup later closes.
 */
package app.main.glide;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import app.core.ThemeHelper;
import app.core.ThinkLog;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AppIconModelLoader implements ModelLoader<AppIconModel, InputStream> {

    public static final ThinkLog LOG = ThinkLog.forTag("IconModelLoader");

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull AppIconModel model, int width, int height, @NonNull Options options) {
        // Width, height and options are ignored, so every request for a model yields the full-size
        // icon, keyed only by the model.
        return new ModelLoader.LoadData<>(model, new AppIconFetcher(model));
    }

    @Override
    public boolean handles(@NonNull AppIconModel appIconModel) {
        // Accepts every model, so any AppIconModel routed to this loader reaches the fetcher.
        return true;
    }

    public static class AppIconFetcher implements DataFetcher<InputStream> {
        public AppIconModel model;
        /**
         * Set by loadData and kept so that cleanup can close it; it stays null until a load
         * succeeds.
         */
        public InputStream stream;

        public AppIconFetcher(AppIconModel model) {
            this.model = model;
        }


        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
            try {
                // Throws NameNotFoundException when no app has this package name, which sends the
                // load to the failure callback below.
                Drawable icon = ThemeHelper.app.getPackageManager().getApplicationIcon(model.getPackageName());
                Bitmap bitmap;
                if (icon instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) icon).getBitmap();
                } else {
                    // A drawable that is not a bitmap is drawn onto a new ARGB_8888 bitmap of its
                    // intrinsic size; for example, a vector icon of intrinsic size 192x192 yields
                    // a 192x192 bitmap.
                    bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    icon.draw(canvas);
                }

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect on the bytes.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                this.stream = new ByteArrayInputStream(stream.toByteArray());
                callback.onDataReady(this.stream);
            } catch (PackageManager.NameNotFoundException e) {
                LOG.logThrowable(e);
                // Only the missing-package case is caught and reported to Glide; the stream stays
                // null.
                callback.onLoadFailed(e);
            }

        }

        @Override
        public void cleanup() {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignore) {
                }
            }
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }

    /**
     * Factory that creates {@link AppIconModelLoader} instances.
     */
    public static class AppIconModelLoaderFactory implements ModelLoaderFactory<AppIconModel, InputStream> {

        @NonNull
        @Override
        public ModelLoader<AppIconModel, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new AppIconModelLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
