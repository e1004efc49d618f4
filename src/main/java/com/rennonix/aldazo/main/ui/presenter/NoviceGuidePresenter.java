/*
 * Loads the SVG colour-fill data for the novice guide and forwards the result to the view.
 * loadColorFill must store a ColorFillInfo before startColorFillLoad runs, because the task is
 * built from its id and type. Only one SvgLoadTask is active at a time: starting a new load
 * cancels the previous task and detaches its listener. The shared loadListener checks that a view
 * is still attached before showing the data or an error.
 */
package com.rennonix.aldazo.main.ui.presenter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import com.rennonix.aldazo.main.model.Area;
import com.rennonix.aldazo.main.model.ColorFillData;
import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.SvgDrawableInfo;

import app.share.SvgLoadTask;
import app.common.core.ui.mvp.presenter.BasePresenter;
import app.view.contract.ColorFillDataLoadView;
import app.view.contract.ColorFillLoadView;
import app.core.AsyncTaskRunner;
import app.core.ThinkLog;

import java.util.concurrent.CopyOnWriteArrayList;

public class NoviceGuidePresenter extends BasePresenter<ColorFillDataLoadView> implements ColorFillLoadView {
    static {
        ThinkLog.forClass(NoviceGuidePresenter.class);
    }

    public ColorFillInfo colorFillInfo;

    public SvgLoadTask loadTask;

    @Override
    public void loadColorFill(ColorFillInfo colorFillInfo) {
        this.colorFillInfo = colorFillInfo;
    }

    @Override
    public void startColorFillLoad(Context context) {
        ColorFillDataLoadView view = this.view;
        if (view == null) {
            return;
        }

        view.onStartDataLoad(true);
        // The view is read again after onStartDataLoad, and the load is skipped if no view is
        // attached now.
        view = this.view;
        if (view == null) {
            return;
        }

        AsyncTask<?, ?, ?> tempTask = this.loadTask;
        if (tempTask != null) {
            // Clearing the old task's listener as well as cancelling it keeps a late result from
            // that task from reaching the view.
            tempTask.cancel(true);
            this.loadTask.listener = null;
        }
        this.loadTask = new SvgLoadTask(view.getContext(), colorFillInfo.getId(), colorFillInfo.getType());
        // Marks the task as a novice-guide load.
        loadTask.noviceGuide = true;
        loadTask.listener = loadListener;

        AsyncTaskRunner.executeTask(loadTask, new String[0]);
    }

    public final SvgLoadTask.LoadListener loadListener = new SvgLoadTask.LoadListener() {
        @Override
        public void onLoadStart() {

        }

        @Override
        public void onLoadSuccess(boolean isColoredDataValid, SvgDrawableInfo svgDrawableInfo, BitmapDrawable backgroundBitmap, ColorFillData colorFillData, CopyOnWriteArrayList<Area> colorAreaList, int coloredCount, int areaCount) {
            ColorFillDataLoadView view = NoviceGuidePresenter.this.view;
            if (view == null) {
                return;
            }

            view.showData(svgDrawableInfo, backgroundBitmap, colorFillData, colorAreaList, coloredCount, areaCount);
        }

        @Override
        public void onLoadError() {
            ColorFillDataLoadView view = NoviceGuidePresenter.this.view;
            if (view == null) {
                return;
            }

            view.showLoadDataErr();
        }
    };
}
