/*
 * Loads one coloring picture described by the ColorFillInfo passed under KEY_INTENT_INFO and shows
 * it for testing. onCreate starts an SvgLoadTask whose listener forwards start, success and error
 * to this activity. On success the picture is shown with a white fill and every area of every
 * color index is collected. The color-all button, enabled only then, replays a fill of each area,
 * one every 100 ms, on the main-thread Handler.
 */
package com.rennonix.aldazo.main.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rennonix.aldazo.common.ui.activity.CBBaseActivity;
import com.rennonix.aldazo.main.model.Area;
import com.rennonix.aldazo.main.model.ColorFillData;
import com.rennonix.aldazo.main.model.ColorFillIndex;
import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.SvgDrawableInfo;
import com.rennonix.aldazo.main.ui.view.zoom.ZoomImageView;

import daily.color.paint.R;

import app.log.LogMessages;
import app.share.SvgLoadTask;
import app.core.AsyncTaskRunner;
import app.core.ThinkLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TestShowActivity extends CBBaseActivity {
    public static final ThinkLog gDebug = ThinkLog.forClass(TestShowActivity.class);


    public static final String KEY_INTENT_INFO = "info";


    public ColorFillInfo mColorFillInfo;
    public ZoomImageView mZoomImageView;
    public TextView mSeedCount;
    public Button mColorAllBtn;

    public SvgLoadTask mDecryptDataTask;
    /**
     * Set only after a successful load; the button checks it for null and emptiness before
     * playing.
     */
    public CopyOnWriteArrayList<Area> mNeedColorFillList;

    public Handler mHandler;


    /**
     * Forwards task callbacks to the activity; loadLocalData detaches it from a replaced task so
     * stale results are not delivered.
     */
    public SvgLoadTask.LoadListener mLoadLocalDataTaskListener = new SvgLoadTask.LoadListener() {
        @Override
        public void onLoadStart() {
            TestShowActivity.this.onLoadDataStart();
        }

        @Override
        public void onLoadSuccess(boolean hasAreaItemJsonFile, SvgDrawableInfo svgDrawableInfo, BitmapDrawable colorDrawableInfo, ColorFillData colorFillData, CopyOnWriteArrayList<Area> mutable, int totalSeedCount, int unRadSeedCount) {
            TestShowActivity.this.onLoadDataComplete(hasAreaItemJsonFile, svgDrawableInfo, colorDrawableInfo, colorFillData, mutable, totalSeedCount, unRadSeedCount);
        }

        @Override
        public void onLoadError() {
            TestShowActivity.this.onLoadDataErr();
        }
    };


    @SuppressLint("SetTextI18n")
    private void onLoadDataComplete(boolean hasAreaItemJsonFile, SvgDrawableInfo svgInfo, BitmapDrawable drawableInfo, ColorFillData colorInfoList, CopyOnWriteArrayList<Area> areas, int totalSeedCount, int unRadSeedCount) {
        // The areas list comes from the task and is extended here with the areas of every color
        // index, so its final size is the sum over all indices.
        mSeedCount.setText("total color count: " + totalSeedCount);
        for (ColorFillIndex item : colorInfoList.getColorIndexItemList()) {
            areas.addAll(item.getAreaList());
        }


        mZoomImageView.setSourceType(mColorFillInfo.getType());
        mZoomImageView.addWhiteFill(areas);


        LayerDrawable layerDrawable;

        // Type 1 stacks the bitmap underneath the SVG drawable; any other type shows the SVG
        // drawable alone.
        if (mColorFillInfo.getType() == 1) {
            Drawable[] colorDrawable = {drawableInfo, svgInfo.getDrawable()};
            layerDrawable = new LayerDrawable(colorDrawable);
            // Scale is bitmap width over SVG width, e.g. 2048 / 1024 gives 2.0; the 1.0f factor
            // forces float division, so 1000 / 1024 gives about 0.977 instead of 0.
            float scale = 1.0f * colorDrawable[0].getIntrinsicWidth() / colorDrawable[1].getIntrinsicWidth();
            mZoomImageView.setPngMatrix(scale);
            mZoomImageView.setImageDrawable(layerDrawable);
        } else {
            mZoomImageView.setImageDrawable(svgInfo.getDrawable());
        }


        mZoomImageView.setVisibility(View.VISIBLE);

        mNeedColorFillList = areas;
        mColorAllBtn.setEnabled(true);
    }

    public void onLoadDataErr() {

    }

    private void onLoadDataStart() {
        mZoomImageView.clearAutoFillPath();
    }


    private void playDrawProgress(List<Area> fillRecords) {
        if (null == fillRecords) {
            return;
        }
        // The button is disabled while filling and is not enabled again here.
        mColorAllBtn.setEnabled(false);
        gDebug.info(LogMessages.startBuilder("===> playDrawProgress fill record size = ")
                .append(fillRecords.size())
                .toString());
        for (int index = 0; index < fillRecords.size(); index++) {
            Area areaItem = fillRecords.get(index);
            // Each area is posted with a delay of index times 100 ms, all at once, so 50 areas
            // finish about 4.9 s after the tap.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mZoomImageView.autoFillPath(areaItem);
                }
            }, index * 100);
        }
    }


    public void loadLocalData(Context context, String id, int type) {
        // Cancels any running task and clears its listener so a late result cannot overwrite the
        // new load.
        if (mDecryptDataTask != null) {
            mDecryptDataTask.cancel(true);
            mDecryptDataTask.listener = null;
        }
        mDecryptDataTask = new SvgLoadTask(context, id, type);
        mDecryptDataTask.listener = mLoadLocalDataTaskListener;
        AsyncTaskRunner.executeTask(mDecryptDataTask, new String[0]);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_show);
        // Expects a ColorFillInfo under KEY_INTENT_INFO; its id and type drive both the label and
        // the load.
        mColorFillInfo = getIntent().getParcelableExtra(KEY_INTENT_INFO);
        TextView ivSourceId = findViewById(R.id.tv_source_id);
        ivSourceId.setText(mColorFillInfo.getId());
        mZoomImageView = findViewById(R.id.iv_zoom_image);
        mSeedCount = findViewById(R.id.tv_seed_count);
        mColorAllBtn = findViewById(R.id.btn_color_all);
        mColorAllBtn.setEnabled(false);
        mColorAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((null != mNeedColorFillList) && (mNeedColorFillList.size() > 0)) {
                    playDrawProgress(mNeedColorFillList);
                }
            }
        });
        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so the delayed fills run on the UI thread.
        mHandler = new Handler();
        // Started last, after the views and the Handler exist, because the load callbacks use
        // them.
        loadLocalData(this, mColorFillInfo.getId(), mColorFillInfo.getType());

    }
}
