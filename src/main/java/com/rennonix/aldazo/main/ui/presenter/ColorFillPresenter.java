/*
 * Prepares the data for one coloring picture and feeds it to a ColorFillDataView. showColorFill
 * must store the picture info before startColorFill runs. startColorFill counts the first open of
 * each picture in preferences. It then either loads the cached files through an SvgLoadTask or
 * downloads the SVG first, choosing by which files exist for the picture type. Load results return
 * through dataCallback (data or error) and through showOriginalData, and each is dropped if no
 * view is attached.
 */
package com.rennonix.aldazo.main.ui.presenter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Toast;

import com.rennonix.aldazo.main.model.Area;
import com.rennonix.aldazo.main.model.ColorFillData;
import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.SvgDrawableInfo;

import daily.color.paint.R;

import app.main.PaintHistoryStore;
import app.main.UserProfilePrefs;
import app.challenge.VipUnlockTracker;
import app.share.SvgLoadTask;
import app.download.DownloadManager;
import app.view.contract.ColorFillView;
import app.view.contract.ColorFillDataView;
import aldazo.explore.callback.ColorFillDownloadCallback;
import aldazo.explore.callback.BottomDownloadCallback;
import app.coloring.util.CacheFiles;
import app.core.AsyncTaskRunner;
import app.core.ThinkLog;
import app.log.LogMessages;
import app.common.core.ui.mvp.presenter.BasePresenter;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

public class ColorFillPresenter extends BasePresenter<ColorFillDataView> implements ColorFillView {

    public static final ThinkLog log = ThinkLog.forClass(ColorFillPresenter.class);
    /**
     * Set by showColorFill. startColorFill returns when it is null, but startLoadTask,
     * downloadSvgAndLoad and downloadBottomFile use it without checking.
     */
    public ColorFillInfo colorFillInfo;
    /**
     * The current load task; startLoadTask cancels and replaces it, so only one task reports to
     * the view.
     */
    public SvgLoadTask loadTask;
    public final SvgLoadTask.LoadListener dataCallback = new SvgLoadTask.LoadListener() {
        @Override
        public void onLoadStart() {

        }

        @Override
        public void onLoadSuccess(boolean isCache, SvgDrawableInfo resource, BitmapDrawable bottom, ColorFillData data, CopyOnWriteArrayList<Area> refColorList, int mergeStrokeWidth, int savedProgress) {
            ColorFillDataView colorFillDataView = view;
            if (colorFillDataView == null) {
                return;
            }
            // Forwards the loaded drawables, fill data, reference colors, stroke width and saved
            // progress to the view unchanged.
            colorFillDataView.showData(resource, bottom, data, refColorList, mergeStrokeWidth, savedProgress);
        }

        @Override
        public void onLoadError() {
            ColorFillDataView colorFillDataView = view;
            if (colorFillDataView == null) {
                return;
            }
            colorFillDataView.showLoadDataErr();
        }
    };

    @Override
    public void showColorFill(ColorFillInfo colorFillInfo) {
        this.colorFillInfo = colorFillInfo;
    }

    @Override
    public void startColorFill(Context context) {
        ColorFillDataView colorFillDataView = view;
        if (colorFillDataView == null) {
            return;
        }
        if (colorFillInfo == null) {
            return;
        }
        VipUnlockTracker vipUnlockTracker = VipUnlockTracker.getInstance();
        Context viewContext = colorFillDataView.getContext();
        String id = colorFillInfo.getId();
        if (vipUnlockTracker == null) {
            throw null;
        }
        // Open tracking needs both a context and an id and is skipped otherwise; loading still
        // continues.
        if (viewContext != null && id != null) {
            VipUnlockTracker.openedPicIds.add(id);
            // Each picture is counted only the first time it is opened
            if (!PaintHistoryStore.paintHistoryPrefs.getBoolean(viewContext, "open_pic_" + id, false)) {
                // For example, a stored count of 4 becomes 5, and the open_pic_ flag set next
                // stops later opens of the same picture from adding more.
                long openPicCount = UserProfilePrefs.getOpenPicCount(viewContext) + 1L;
                UserProfilePrefs.PREFS.setLong(viewContext, "open_pic_count", openPicCount);
                PaintHistoryStore.paintHistoryPrefs.setBoolean(viewContext, "open_pic_" + id, true);
            }
        }
        File colorFillDir = CacheFiles.getPrivateDir(colorFillDataView.getContext(), colorFillInfo.getId());
        File svgFile = CacheFiles.getSvgFile(colorFillDataView.getContext(), colorFillInfo.getId());
        // Type 0 needs only the picture directory and the SVG. Any other type also needs the
        // bottom image, and a missing one triggers a download with needDownloadBottom set to true.
        if (colorFillInfo.getType() == 0) {
            if (colorFillDir.exists() && svgFile.exists()) {
                ColorFillDataView innerView = view;
                if (innerView != null) {
                    // true marks a load from cached files; downloadSvgAndLoad passes false.
                    innerView.onStartDataLoad(true);
                    startLoadTask();
                }
            } else {
                downloadSvgAndLoad(svgFile, false);
            }
        } else {
            File bottomFile = CacheFiles.getBottomFile(colorFillDataView.getContext(), colorFillInfo.getId());
            if (colorFillDir.exists() && svgFile.exists() && bottomFile.exists()) {
                ColorFillDataView innerView = view;
                if (innerView != null) {
                    innerView.onStartDataLoad(true);
                    startLoadTask();
                }
            } else {
                downloadSvgAndLoad(svgFile, true);
            }
        }
    }

    public final void startLoadTask() {
        ColorFillDataView colorFillDataView = view;
        if (colorFillDataView == null) {
            return;
        }
        // Detaching the old listener as well as cancelling keeps a late result from an older task
        // from reaching the view.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask.listener = null;
        }
        loadTask = new SvgLoadTask(colorFillDataView.getContext(), colorFillInfo.getId(), colorFillInfo.getType());
        loadTask.listener = dataCallback;
        loadTask.dataListener = this::showOriginalData;
        // The task takes no parameters, so an empty array is passed.
        AsyncTaskRunner.executeTask(loadTask, new String[0]);
    }

    public final void downloadSvgAndLoad(File file, boolean needDownloadBottom) {
        ColorFillDataView colorFillDataView = view;
        if (colorFillDataView == null) {
            return;
        }

        // start load svg data
        colorFillDataView.onStartDataLoad(false);

        Context context = colorFillDataView.getContext();

        // The picture's directory under internal storage is created if missing or emptied if
        // present, so no old files mix with the new download. A failed mkdirs only shows a toast,
        // and the download still starts.
        File fillFileDir = new File(context.getFilesDir(), colorFillInfo.getId());
        if (!fillFileDir.exists()) {
            if (!fillFileDir.mkdirs()) {
                log.error("target file dir make failed!");
                Toast.makeText(context, context.getString(R.string.toast_unexpected_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            for (File file1 : fillFileDir.listFiles()) {
                file1.delete();
            }
        }
        // The callback gets this presenter and the needDownloadBottom flag, along with the
        // context.
        ColorFillDownloadCallback callback = new ColorFillDownloadCallback(this, needDownloadBottom, context);
        log.debug(LogMessages.startBuilder("downloadFile: ")
                .append(colorFillInfo.getUrlSvg())
                .toString());
        DownloadManager.download(colorFillInfo.getUrlSvg(), file.getName(), true, file, callback);
    }

    public final void downloadBottomFile(File file) {
        BottomDownloadCallback callback = new BottomDownloadCallback(this);
        log.debug(LogMessages.startBuilder("downloadFile: ")
                .append(colorFillInfo.getUrlBottom())
                .toString());
        // When the bottom file already exists nothing is downloaded and the callback is never
        // called.
        if (!file.exists()) {
            DownloadManager.download(colorFillInfo.getUrlBottom(), file.getName(), false, file, callback);
        }
    }

    /**
     * Target of the load task's dataListener; it passes the original fill data to the view, or
     * drops it if no view is attached.
     */
    public void showOriginalData(ColorFillData colorFillData) {
        ColorFillDataView colorFillDataView = view;
        if (colorFillDataView == null) {
            return;
        }
        colorFillDataView.getOriginalColorFillData(colorFillData);
    }
}
