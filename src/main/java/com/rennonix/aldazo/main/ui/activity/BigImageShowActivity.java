/*
 * Shows one coloring picture full screen in a zoomable view that fades in and out over 500 ms.
 * onCreate reads the ColorFillInfo from the intent, wires the tap handler, then picks a loading
 * path by the info's type. Type 0 restores a stored SVG file and hands its text to the e.f.a
 * loader; any other type decodes a cached bitmap on a background AsyncTask. Both paths end by
 * setting their result on mBigZoomImageView, so initView must run before initData. A single tap
 * anywhere closes the screen with the exit fade.
 */
package com.rennonix.aldazo.main.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.transition.Fade;
import android.view.ScaleGestureDetector;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rennonix.aldazo.common.ui.activity.CBBaseActivity;
import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.ui.view.zoom.ZoomImageView;

import daily.color.paint.R;

import e.f.a.a_2;
import e.f.a.c_2;
import e.f.a.d_2;
import e.f.a.e_2;
import e.f.a.f_2;

import app.coloring.util.CacheFiles;
import app.core.AsyncTaskRunner;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

public class BigImageShowActivity extends CBBaseActivity {

    /**
     * Intent extra key; its value must be a Parcelable ColorFillInfo, which onCreate reads once.
     */
    public static final String KEY_COLOR_FILL_INFO = "color_fill_info";

    public ZoomImageView mBigZoomImageView;
    public ColorFillInfo mColorFillInfo;

    /**
     * Assumes mColorFillInfo is non-null, since it is dereferenced at once. The SVG branch reads
     * the whole file before building the loader, and an IOException is logged and returns, leaving
     * the view empty.
     */
    private void initData() {
        if (mColorFillInfo.getType() == 0) {
            String svgFilePath = CacheFiles.getSvgFile(this, mColorFillInfo.getId()).getAbsolutePath();
            byte[] svgDeBytes = null;
            // try-with-resources closes the file stream on every exit, including the early return
            // in the catch.
            try (FileInputStream inputStream = new FileInputStream(svgFilePath)) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] tempBytes = new byte[1024];
                int len;
                // The stored SVG file is XOR-ed with 0x79
                while ((len = inputStream.read(tempBytes)) != -1) {
                    // The transform runs over all 1024 buffer slots, but only the first len bytes
                    // are written, so a short final read of, say, 300 bytes keeps just those 300
                    // restored bytes.
                    for (int i = 0; i < 1024; i++) {
                        tempBytes[i] = (byte) (tempBytes[i] ^ 0x79);
                    }
                    outputStream.write(tempBytes, 0, len);
                }
                outputStream.flush();
                outputStream.close();
                svgDeBytes = outputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            // Reading succeeded here, so svgDeBytes holds the restored SVG bytes.
            String machineSource = new String(svgDeBytes);
            d_2.d = 3;
            d_2 svgLoader = new c_2(machineSource);
            // The callback's first method recolors only filled shapes whose tag is exactly
            // "0_0_0", forcing them to black. It returns every shape object unchanged, and the
            // other three hooks do nothing.
            svgLoader.b = new a_2() {
                @Override
                public <T> T a(@Nullable String tag, @NonNull T object, @Nullable RectF bounds, @NonNull Canvas canvas, @Nullable RectF clip, @Nullable Paint paint) {
                    if (tag != null && paint != null && paint.getStyle() == Paint.Style.FILL && "0_0_0".equals(tag)) {
                        paint.setColor(Color.BLACK);
                        paint.setStyle(Paint.Style.FILL);
                    }
                    return object;
                }

                @Override
                public void b(@NonNull Canvas canvas, @Nullable RectF bounds) {
                }

                @Override
                public <T> void c(@Nullable String tag, @NonNull T object, @NonNull Canvas canvas, @Nullable Paint paint) {
                }

                @Override
                public void d(@NonNull Canvas canvas, @Nullable RectF bounds) {
                }
            };
            // The drawable from the result replaces whatever the zoom view showed before; nothing
            // else is done with the result.
            svgLoader.h(new d_2.b_2() {
                @Override
                public void a(f_2 svgResult) {
                    e_2 drawable = svgResult.a();
                    mBigZoomImageView.setImageDrawable(drawable);
                }
            });
        } else {
            // Any non-zero type takes this branch. The listener is set before the task is started,
            // so both onStart and onFinish reach it.
            BitmapLoadTask bitmapLoadTask = new BitmapLoadTask(this, mColorFillInfo.getId());
            bitmapLoadTask.listener = new BitmapLoadTask.BitmapLoadListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinish(Bitmap bitmap) {
                    mBigZoomImageView.setImageBitmap(bitmap);
                }
            };
            AsyncTaskRunner.executeTask(bitmapLoadTask, new Void[0]);
        }
    }

    private void initView() {
        mBigZoomImageView = findViewById(R.id.ziv_big_image);
        mBigZoomImageView.setImageSingleTapUpListener(new ZoomImageView.ImageSingleTapUpListener() {
            @Override
            public void onScale(@Nullable ScaleGestureDetector detector) {

            }

            @Override
            public void onLongPress(float x, float y) {

            }

            @Override
            public void onSingleTapUp(float x, float y) {
                // finishAfterTransition plays the exit Fade set in onCreate before closing, unlike
                // a plain finish.
                finishAfterTransition();
            }

            @Override
            public void onTouchResult(boolean isZoomedIn) {

            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar for this window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_big_image_show);
        Intent intent = getIntent();
        mColorFillInfo = intent.getParcelableExtra(KEY_COLOR_FILL_INFO);
        // The same 500 ms Fade serves as both the enter and the exit transition.
        Fade fadeAnim = new Fade();
        fadeAnim.setDuration(500);
        getWindow().setEnterTransition(fadeAnim);
        getWindow().setExitTransition(fadeAnim);
        initView();
        initData();
    }

    /**
     * Decodes the cached bitmap file off the main thread and reports start and finish on the main
     * thread through one optional listener.
     */
    public static class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
        @SuppressLint("StaticFieldLeak")
        public final Context context;
        public final String colorId;
        public BitmapLoadListener listener;

        public BitmapLoadTask(Context context, String colorId) {
            // Keeps the application context rather than the one passed in, so this field holds no
            // reference to the calling activity.
            this.context = context.getApplicationContext();
            this.colorId = colorId;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            String bottomFilePath = CacheFiles.getBottomFile(context, colorId).getAbsolutePath();
            // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
            // and that null is passed on to onFinish.
            return BitmapFactory.decodeFile(bottomFilePath);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (listener != null) {
                listener.onFinish(bitmap);
            }
        }

        public interface BitmapLoadListener {

            void onStart();

            void onFinish(Bitmap bitmap);
        }
    }
}
