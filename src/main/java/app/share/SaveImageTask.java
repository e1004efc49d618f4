/*
 * Runs as an AsyncTask: onPreExecute notifies the listener and shows a non-cancelable progress
 * dialog, doInBackground picks the output folder by mode, draws one picture or a grid through
 * loadBitmap, adds a watermark unless disabled, writes the PNG and starts a media scan that
 * MediaScanListener rebroadcasts, and onPostExecute dismisses the dialog and hands the path to the
 * listener. Both main-thread hooks do nothing without a listener, and they find the dialog by its
 * shared fragment tag.
 */
package app.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.main.DialogUtils;
import app.main.glide.DateUtils2;
import app.coloring.util.CacheFiles;
import app.core.ThemeHelper;
import app.core.ThinkLog;
import app.vector.svg.SVG;
import app.vector.svg.SVGPicture;
import app.vector.svg.StringSVG;

import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.welvelix.common.ui.dialog.ProgressDialogFragment;

import daily.color.paint.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Background task that renders one picture, or a two-column grid of pictures, into a PNG under
 * DCIM/Aldazo and reports the resulting path to the listener on the main thread.
 */
public class SaveImageTask extends AsyncTask<Void, Void, String> {
    @SuppressLint("StaticFieldLeak")
    public final FragmentActivity activity;
    /**
     * A non-empty list switches doInBackground into grid mode; the second constructor leaves it
     * null, giving single-picture mode.
     */
    public List<ColorFillInfo> colorFillInfos;

    public final String imageId;
    public final String callbackTag;
    /**
     * Picture type passed to loadBitmap in single mode: 0 for a cached SVG, 1 for a cached bitmap
     * file. The list constructor stores -1, so if its list is empty loadBitmap returns null and
     * nothing is saved.
     */
    public final int type;
    /**
     * Compared with SHARE and SAVE to choose the output folder.
     */
    public final int mode;
    public final boolean withoutWatermark;
    /**
     * Not set by either constructor; it must be assigned before execute for the dialog and the
     * result callback to happen.
     */
    public TaskListener listener;
    public interface TaskListener {
        void onStart();
        void onFinish(String callbackTag, String destPath);
    }
    public SaveImageTask(@NonNull FragmentActivity activity, @Nullable String callbackTag, @NonNull String imageId, @NonNull List<ColorFillInfo> colorFillInfos, int mode, boolean withoutWatermark) {
        this.activity = activity;
        this.imageId = imageId;
        this.colorFillInfos = colorFillInfos;
        this.callbackTag = callbackTag;
        this.type = -1;
        this.mode = mode;
        this.withoutWatermark = withoutWatermark;
    }
    public SaveImageTask(FragmentActivity activity, String callbackTag, String imageId, int type, int mode, boolean withoutWatermark) {
        this.activity = activity;
        this.imageId = imageId;
        this.callbackTag = callbackTag;
        this.type = type;
        this.mode = mode;
        this.withoutWatermark = withoutWatermark;
    }
    public static final ThinkLog LOG = ThinkLog.forClass(SaveImageTask.class);

    /**
     * Returns a bitmap that fits inside a maxSize square, or null when the file cannot be read,
     * the SVG does not load within the wait, decoding fails, or pictureType is neither 0 nor 1.
     */
    @Nullable
    public final Bitmap loadBitmap(float maxSize, int pictureType, @NonNull String sourceId) {
        byte[] decoded = null;
        Bitmap bitmap = null;
        if (pictureType == 0) {
            String svgPath = CacheFiles.getSvgFile(activity, sourceId).getAbsolutePath();
            try (FileInputStream inputStream = new FileInputStream(svgPath)) {
                // The whole file is read into memory in 1024-byte chunks, each chunk transformed
                // before it is appended.
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len;
                while ((len = inputStream.read(buffer)) != -1) {
                    // the cached svg file is stored xor-encoded
                    for (int i = 0; i < 1024; i++) {
                        buffer[i] ^= 0x79;
                    }
                    outputStream.write(buffer, 0 , len);
                }
                outputStream.flush();
                outputStream.close();
                decoded = outputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // If reading failed, no bitmap is returned.
            final String content = new String(decoded);
            SVG.logLevel = 3;
            SVG svg = new StringSVG(content);
            // loadAsync reports through a callback, so the latch lets this background thread wait
            // for it.
            final CountDownLatch svgLoadLatch = new CountDownLatch(1);
            final Drawable[] d = new Drawable[1];
            svg.loadAsync(new SVG.Callback() {
                @Override
                public void onLoaded(SVGPicture result) {
                    d[0] = result.getDrawable();
                    svgLoadLatch.countDown();
                }
            });
            try {
                // The wait is capped at 10 seconds; if it times out, d[0] is still null and no
                // bitmap is returned.
                svgLoadLatch.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // An interrupted wait also ends here unless the callback had already delivered the
            // drawable.
            if (d[0] == null) {
                return null;
            }
            float wScale = maxSize / d[0].getIntrinsicWidth();
            float hScale = maxSize / d[0].getIntrinsicHeight();

            // Taking the smaller factor fits the whole drawable in the box while keeping its
            // aspect ratio. Example: 800x600 with maxSize 1024 gives factors 1.28 and about 1.71,
            // so scale 1.28 and an output of 1024x768.
            float scale = Math.min(wScale, hScale);
            int destWidth = (int) (d[0].getIntrinsicWidth() * scale);
            int destHeight = (int) (d[0].getIntrinsicHeight() * scale);
            bitmap = DateUtils2.drawableToBitmap(d[0], destWidth, destHeight);
        } else if (pictureType == 1) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the image size without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(CacheFiles.getBottomFile(activity, sourceId).getAbsolutePath(), options);
            int wSampleSize = (int) (options.outWidth / maxSize);
            int hSampleSize = (int) (options.outHeight / maxSize);
            // The sample size is the smaller whole quotient. Example: 2048x1536 with maxSize 1024
            // gives 2 and 1, so 1 and a full-size decode; an image smaller than maxSize gives 0,
            // which BitmapFactory treats as 1, so the result can exceed maxSize.
            options.inSampleSize = Math.min(wSampleSize, hSampleSize);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(CacheFiles.getBottomFile(activity, sourceId).getAbsolutePath(), options);
        }
        return bitmap;
    }

    /**
     * Produces the PNG and returns its absolute path, or null if the single picture fails to load
     * or writing fails; runs on the background thread.
     */
    @Override
    public String doInBackground(Void... voids) {
        /* default: Environment.getExternalStorageDirectory()/DCIM/Aldazo */
        File destPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Aldazo");
        // A failed mkdirs is only logged; the later file write then fails and the method returns
        // null.
        if (!destPath.exists()) {
            if (!destPath.mkdirs()) {
                LOG.error("application data root folder make failed!");
            }
        }

        // SHARE writes into a .tmp folder that is cleared on every share and hidden from media
        // scanning; SAVE writes straight into Aldazo. Any other mode sets destPath to null, so
        // the file is created relative to the working directory.
        switch (mode) {
            case SHARE:
                destPath = new File(destPath, ".tmp");
                if (!destPath.exists()) {
                    if (!destPath.mkdirs()) {
                        LOG.error("application data temp folder make failed!");
                    } else {
                        /* 创建 .nomedia 屏蔽多媒体扫描 */
                        File noMedia = new File(destPath, ".nomedia");
                        try {
                            noMedia.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Entries other than .nomedia are deleted one by one; a failed delete is
                    // logged and the share still proceeds.
                    File[] files = destPath.listFiles();
                    if (files != null && files.length > 0) {
                        for (File file: files) {
                            if (!".nomedia".equals(file.getName())) {
                                if (!file.delete()) {
                                    LOG.error("delete old share file failed!");
                                }
                            }
                        }
                    }
                }
                break;
            case SAVE:
                break;
            default:
                destPath = null;
        }

        boolean mixMode = (colorFillInfos != null && colorFillInfos.size() > 0);
        // Each grid tile fits a 512 box; a single picture fits a 1024 box.
        float length = mixMode ? 512.0f : 1024.0f;
        int width = 1024;

        // In the grid each tile is 512 wide and two tiles fill one 1024-wide row. Example: 5 infos
        // give a height of 3*512 = 1536, so an odd count rounds up to a full last row.
        int height = (int) (mixMode ? (colorFillInfos.size() + 1) / 2 * length : length);

        LOG.debug("color ::: width ===> " + width + ", height ===> " + height);
        LOG.debug("water ::: width ===> " + width + ", height ===> " + height);

        Canvas canvas = null;
        Bitmap bitmap = null;
        if (mixMode) {
            height = (int) ((colorFillInfos.size() + 1) / 2 * length);
            // The new ARGB_8888 bitmap starts transparent, so a tile that is null, has an empty id
            // or fails to load leaves its cell transparent.
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            int size = colorFillInfos.size();
            for (int i = 0; i < size; i++) {
                ColorFillInfo info = colorFillInfos.get(i);
                if (info != null && !TextUtils.isEmpty(info.getId())) {
                    Bitmap reCompressBitmap = loadBitmap(length, info.getType(), info.getId());
                    if (reCompressBitmap != null) {
                        // Tiles fill rows left to right: even indices go left, odd ones right, and
                        // the row is the index halved and truncated. Example: i = 3 lands at (512,
                        // 512), i = 4 at (0, 1024).
                        float left = (i % 2) * length;
                        float top = ((int) (i / 1.0f / 2)) * length;
                        canvas.drawBitmap(reCompressBitmap, left, top,null);
                        // Each tile is recycled right after drawing, so at most one loaded tile is
                        // held besides the canvas bitmap.
                        reCompressBitmap.recycle();
                    }
                }
            }
        } else {
            Bitmap reCompressBitmap = loadBitmap(length, type, imageId);

            // If the single picture fails to load, nothing is saved and no path is returned.
            if (reCompressBitmap != null) {
                // In single mode the output takes the loaded picture's size, e.g. 1024x768, not a
                // fixed 1024 square.
                width = reCompressBitmap.getWidth();
                height = reCompressBitmap.getHeight();
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                canvas.drawBitmap(reCompressBitmap, 0, 0, null);
            } else {
                return null;
            }
        }

        File dest = new File(destPath, "" + System.currentTimeMillis() + ".png");

        if (!withoutWatermark) {
            // The watermark is scaled to 50x61 dp and its top-left is placed 55 dp from the right
            // and 65 dp from the bottom, leaving a margin of roughly 5 dp and 4 dp.
            Bitmap water = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.pic_watermark), ThemeHelper.dpToPx(activity, 50), ThemeHelper.dpToPx(activity, 61), true);
            if (canvas != null) {
                canvas.drawBitmap(water, width - ThemeHelper.dpToPx(activity, 55), height - ThemeHelper.dpToPx(activity, 65), null);
            }
        }

        FileOutputStream outputStream = null;

        try {
            outputStream = new FileOutputStream(dest);
            bitmap = DateUtils2.shrinkBitmap(bitmap, 30);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            LOG.logThrowable(e);
            // On a write failure the stream is closed if it was opened and null is returned, so
            // onPostExecute reports nothing.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return null;
        }

        if (activity == null) {
            LOG.error("MediaScanner context or destPath is null");
        } else {
            // The scan registers the file with the media store; its completion triggers the
            // broadcast in MediaScanListener.
            MediaScanListener scanner = new MediaScanListener(this);
            MediaScannerConnection.scanFile(activity, new String[] { dest.getAbsolutePath() }, null, scanner);
        }
        String savePath = dest.getAbsolutePath();
        return savePath;
    }

    /**
     * Runs on the main thread with doInBackground's result. Without a listener it neither
     * dismisses the dialog nor reports, mirroring onPreExecute, which shows the dialog only when a
     * listener is set.
     */
    @Override public void onPostExecute(String dest) {
        super.onPostExecute(dest);
        if (listener != null) {
            ThemeHelper.dismissDialogByTag(activity, "share_or_save_progress_dialog");

            // A failed save returns no path and is not reported as finished.
            if (dest != null) {
                listener.onFinish(callbackTag, dest);
            }
        }
    }

    private static final int SHARE = 0;
    private static final int SAVE = 1;

    /**
     * Runs on the main thread before doInBackground. onStart is called before the dialog checks,
     * so it fires even when an existing dialog stops a new one from being shown.
     */
    @Override public void onPreExecute() {
        super.onPreExecute();
        if (activity == null) return;
        if (listener != null) {
            listener.onStart();
            // The dialog message is the saving string unless mode is SHARE, which uses the loading
            // string.
            int msgId = R.string.saving;

            switch (mode) {
                case SHARE:
                    msgId = R.string.loading;
                    break;
                default:
            }

            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // If a dialog with this tag is already showing, for example from another running task,
            // no second one is added; the later onPostExecute still dismisses by the same tag.
            if (fragmentManager.findFragmentByTag("share_or_save_progress_dialog") != null) return;
            Context context = activity.getApplicationContext();

            ProgressDialogFragment.Parameter parameter = new ProgressDialogFragment.Parameter();
            parameter.message = context.getString(msgId);
            parameter.cancelable = false;
            parameter.taskId = UUID.randomUUID().toString();
            ProgressDialogFragment progressDialogFragment = new ProgressDialogFragment();
            progressDialogFragment.setArguments(ProgressDialogFragment.buildArgs(parameter));
            progressDialogFragment.setProgressDialogListener(null);
            if (progressDialogFragment.isAdded()) {
                return;
            }
            DialogUtils.showDialog(activity, progressDialogFragment, "share_or_save_progress_dialog");
        }
    }
}
