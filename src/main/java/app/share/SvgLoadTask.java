/*
 * Loads one picture for coloring: reads the SVG text, parses it with FillCollector attached, works
 * out which regions are still unfilled and hands the result to a LoadListener. doInBackground
 * reads the picture's stored svg file, decoding it byte by byte, or the novice guide asset, then
 * starts the parse and blocks on a latch that loadFillData releases. loadFillData uses the color
 * groups FillCollector gathered and the size it set, and fills the fields that onPostExecute
 * passes on.
 */
package app.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.rennonix.aldazo.main.model.Area;
import com.rennonix.aldazo.main.model.ColorFillData;
import com.rennonix.aldazo.main.model.ColorFillIndex;
import com.rennonix.aldazo.main.model.PicDrawInfo;
import com.rennonix.aldazo.main.model.SeedInfo;
import com.rennonix.aldazo.main.model.SvgDrawableInfo;

import app.core.ThinkLog;
import app.files.FileUtils;
import app.tracking.EasyTracker;
import app.main.glide.DateUtils2;
import app.drawinfo.PicDrawInfoDao;
import app.coloring.util.CacheFiles;

import e.f.a.c_2;
import e.f.a.d_2;
import e.f.a.e_2;
import e.f.a.f_2;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SvgLoadTask extends AsyncTask<String, Void, Boolean> {
    public static final ThinkLog logger = ThinkLog.forTag(SvgLoadTask.class.getSimpleName());
    public final String pictureId;
    public ColorFillData fillData;
    public FillDataListener dataListener;
    public BitmapDrawable pngDrawable;
    public Drawable svgDrawable;
    public SvgDrawableInfo drawableInfo;
    @SuppressLint("StaticFieldLeak")
    public final Context appContext;
    public LoadListener listener;
    public boolean loadFailed;
    /**
     * Taken before drawn regions are pruned, so it covers every region in the picture.
     */
    public int totalAreaCount;
    public CopyOnWriteArrayList<Area> drawnAreas;
    public float svgWidth;
    public float svgHeight;
    /**
     * The last selected color from saved progress, or 0 when there is none; it reaches the
     * listener as lastSelectColor.
     */
    public int pictureState;
    /**
     * Must be set before execute; it switches both the svg and the bottom image to bundled assets.
     */
    public boolean noviceGuide;
    public final int mode;

    public SvgLoadTask(Context appContext, String pictureId, int mode) {
        this.appContext = appContext.getApplicationContext();
        this.pictureId = pictureId;
        this.mode = mode;
    }

    public void loadFillData(List fillIndexes, boolean[] finishState, CountDownLatch countDownLatch, f_2 svg) {
        // With no parsed document the latch is not counted down, so doInBackground's await returns
        // only at its timeout, and fillData stays null.
        if (svg == null || svg.b == null) {
            EasyTracker.getInstance().trackEvent("load_data_crash", EasyTracker.ParameterMaps.createSingleValueMap(pictureId));
            loadFailed = true;
        } else {
            // Totals are set before pruning, so each index keeps its full area count while its
            // area list later shrinks to the unfilled ones.
            for (ColorFillIndex index : (List<ColorFillIndex>) fillIndexes) {
                index.setTotalCount(index.getAreaList().size());
            }
            fillData = new ColorFillData(pictureId, fillIndexes);
            totalAreaCount = fillData.getCurrentAreaCount();
            boolean isFillFinished = false;
            // Without an id there is no record to look up, so every region counts as unfilled.
            if (fillData.getId() == null) {
                drawnAreas = new CopyOnWriteArrayList<>();
            } else {
                if (dataListener != null) {
                    dataListener.onFillDataReady(fillData);
                }
                PicDrawInfo info = new PicDrawInfoDao(appContext).findBySourceId(fillData.getId());
                if (info == null) {
                    pictureState = 0;
                    drawnAreas = new CopyOnWriteArrayList<>();
                } else {
                    pictureState = info.getLastSelectedColor();
                    List<Point> pointsList = info.getPointList();
                    if (pointsList != null) {
                        drawnAreas = new CopyOnWriteArrayList<>();
                        // A region counts as drawn when the seed coordinates derived from its id
                        // equal any saved point; a saved point (12, 40) marks the region whose
                        // seed is at x 12, y 40, and the inner loop stops at the first match.
                        for (ColorFillIndex info2 : fillData.getColorIndexItemList()) {
                            for (Area region : info2.getAreaList()) {
                                for (Point point : pointsList) {
                                    SeedInfo seedInfo = DateUtils2.getSeedInfo(region.getId());
                                    if (seedInfo != null && seedInfo.getX() == point.x && seedInfo.getY() == point.y) {
                                        drawnAreas.add(region);
                                        break;
                                    }
                                }
                            }
                        }
                        logger.debug(new StringBuilder("draw area list ===> ").append(drawnAreas.size()).toString());
                        // Drawn regions are then taken out of each color group, and groups left
                        // empty are dropped, so fillData lists only the regions still to fill.
                        Iterator<ColorFillIndex> iter = fillData.getColorIndexItemList().iterator();
                        while (iter.hasNext()) {
                            ColorFillIndex fillIndex = iter.next();
                            Iterator<Area> areaIterator = fillIndex.getAreaList().iterator();
                            while (areaIterator.hasNext()) {
                                if (drawnAreas.contains(areaIterator.next())) {
                                    areaIterator.remove();
                                }
                            }
                            if (fillIndex.getAreaList().size() == 0) {
                                iter.remove();
                            }
                        }
                        isFillFinished = info.isFillFinished();
                    } else {
                        drawnAreas = new CopyOnWriteArrayList<>();
                    }
                }
            }
            // Only this element of finishState is read back, as doInBackground's result.
            finishState[0] = isFillFinished;
            svgDrawable = svg.a();
            // svgWidth and svgHeight come from FillCollector.b during the parse; if that hook
            // never ran they are still 0.
            drawableInfo = new SvgDrawableInfo(svgWidth, svgHeight, (e_2) svgDrawable);
            File tempDir = CacheFiles.getSaveTempDir2(appContext);
            // A failed delete of the temp dir is only logged, and loading goes on.
            if (tempDir.exists() && !FileUtils.deleteRecursively(tempDir)) {
                logger.debug(new StringBuilder("Fail to delete dir, path: ").append(tempDir.getAbsolutePath()).toString());
            }
            if (mode == 1) {
                Bitmap pngBitmap = null;
                if (noviceGuide) {
                    try {
                        pngBitmap = BitmapFactory.decodeStream(appContext.getAssets().open("novice_guide_bottom.png"));
                    } catch (IOException e) {
                        logger.error(new StringBuilder("onPictureReady ===> ").append(e.getMessage()).toString());
                    }
                } else {
                    pngBitmap = BitmapFactory.decodeFile(CacheFiles.getBottomFile(appContext, pictureId).getAbsolutePath());
                }
                // If decoding fails, pngBitmap is null and the drawable is still built around it.
                pngDrawable = new BitmapDrawable(appContext.getResources(), pngBitmap);
                logger.debug(new StringBuilder("png drawable width ===> ").append(pngDrawable.getIntrinsicWidth()).toString());
                logger.debug(new StringBuilder("png drawable height ===> ").append(pngDrawable.getIntrinsicHeight()).toString());
            }
            // Released only after every field the listener reads has been set.
            countDownLatch.countDown();
        }
    }

    @Override
    public Boolean doInBackground(String... params) {
        byte[] byteArrayFileResult;
        logger.debug("doInBackground ===>");
        SystemClock.elapsedRealtime();
        // A one-element array lets the lambda given to the parser write the finish flag back to
        // this method.
        boolean[] outState = new boolean[]{false};
        CountDownLatch countDownLatch = new CountDownLatch(1);
        String string = null;
        if (!this.noviceGuide) {
            String path = CacheFiles.getSvgFile(this.appContext, this.pictureId).getAbsolutePath();
            byteArrayFileResult = null;
            try (FileInputStream fileInputStream = new FileInputStream(path)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                while (true) {
                    int readCount = fileInputStream.read(b);
                    if (readCount == -1) {
                        break;
                    }
                    // the stored svg is XOR-encoded with 0x79, block by block
                    for (int i = 0; i < 1024; i++) {
                        b[i] = (byte) (b[i] ^ 121);
                    }
                    out.write(b, 0, readCount);
                }
                out.flush();
                out.close();
                byteArrayFileResult = out.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (byteArrayFileResult == null || byteArrayFileResult.length <= 0) {
                return false;
            }
            // Decoded with the platform default charset.
            string = new String(byteArrayFileResult);
        } else {
            AssetManager am = this.appContext.getAssets();
            try {
                InputStreamReader inputReader = new InputStreamReader(am.open("novice_guide.svg"));
                BufferedReader bufReader = new BufferedReader(inputReader);
                StringBuilder result = new StringBuilder();
                while (true) {
                    // readLine strips line breaks, so the asset's lines are joined into one
                    // string.
                    String line = bufReader.readLine();
                    if (line == null) {
                        break;
                    }
                    result.append(line);
                }
                string = result.toString();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (string == null) {
                return false;
            }
        }
        List fillIndexes = new ArrayList();
        d_2.d = 3;
        d_2 document = new c_2(string);
        // The collector is attached before parsing starts so it sees every shape; it detaches
        // itself in d.
        document.b = new FillCollector(this, document, fillIndexes);
        // The callback runs loadFillData on the parse result, which counts the latch down when the
        // document is usable.
        document.h(svg -> loadFillData(fillIndexes, outState, countDownLatch, svg));
        // wait up to 10 seconds for the parse callback
        try {
            // A timeout is not reported; the method just returns whatever finish flag was set,
            // false by default.
            countDownLatch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e3) {
            logger.logThrowable(e3);
        }
        // True means the saved picture was marked finished, not that loading worked; onPostExecute
        // checks loadFailed and fillData for that.
        return outState[0];
    }

    @Override
    public void onPostExecute(Boolean bool) {
        if (listener != null) {
            if (loadFailed) {
                listener.onLoadError();
            }
            // fillData is null whenever loadFillData did not reach its normal path, so the
            // listener gets an error instead of a success.
            if (fillData == null) {
                listener.onLoadError();
            } else {
                // totalAreaCount goes into the parameter named totalPercent.
                listener.onLoadSuccess(bool.booleanValue(), drawableInfo, pngDrawable, fillData, drawnAreas, totalAreaCount, pictureState);
            }
        }
    }

    @Override
    public void onPreExecute() {
        // onLoadStart runs on the main thread before doInBackground starts.
        super.onPreExecute();
        if (listener != null) {
            listener.onLoadStart();
        }
    }

    public interface FillDataListener {
        void onFillDataReady(@NonNull ColorFillData colorFillData);
    }

    public interface LoadListener {
        void onLoadStart();

        void onLoadSuccess(boolean fillFinished, SvgDrawableInfo drawableInfo, BitmapDrawable pngDrawable, ColorFillData fillData, CopyOnWriteArrayList<Area> list, int totalPercent, int lastSelectColor);

        void onLoadError();
    }
}
