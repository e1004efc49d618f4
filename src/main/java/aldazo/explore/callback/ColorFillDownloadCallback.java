/*
 * Reports the first download of a colour-fill job to the presenter's view and to analytics. On
 * success, applyAfterDownload decides between two paths: download the bottom file into the cache
 * next, or start the presenter's load task at once. The timing events use the start time recorded
 * in onStart.
 */
package aldazo.explore.callback;

import android.content.Context;
import android.os.SystemClock;

import com.rennonix.aldazo.main.ui.presenter.ColorFillPresenter;

import app.coloring.util.CacheFiles;
import app.download.DownloadManager;
import app.log.LogMessages;
import app.tracking.EasyTracker;
import app.view.contract.ColorFillDataView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ColorFillDownloadCallback implements DownloadManager.DownloadListener {

    public final boolean applyAfterDownload;
    public final Context context;
    public final ColorFillPresenter presenter;
    public long startTime;

    public ColorFillDownloadCallback(ColorFillPresenter presenter, boolean applyAfterDownload, Context context) {
        this.presenter = presenter;
        this.applyAfterDownload = applyAfterDownload;
        this.context = context;

        startTime = 0L;
    }

    @Override
    public void onProgress(float progress) {

        ColorFillDataView dataView = presenter.view;
        if (dataView == null) {
            return;
        }

        // Maps progress onto the lower half of the bar, so 0.4 shows as 0.2.
        // BottomDownloadCallback covers the range above 0.5.
        dataView.showDownloadProgress(progress / 2);
    }

    @Override
    public void onStart() {

        ColorFillDataView dataView = presenter.view;
        // With no view, startTime stays 0 and no start event is sent, so later elapsed times count
        // from 0.
        if (dataView == null) {
            return;
        }
        dataView.onDownloadStart();

        startTime = SystemClock.currentThreadTimeMillis();
        EasyTracker.getInstance().trackEvent("file_svg_download_start", EasyTracker.ParameterMaps.createSingleValueMap(presenter.colorFillInfo.getId()));

    }

    @Override
    public void onSuccess(File file) {

        ColorFillPresenter.log.info(LogMessages.startBuilder("onDownloadSuccess ==> ").append(file.getAbsolutePath()).toString());

        // Truncated to whole seconds, so 1999 ms gives 1.
        long trackTime = Math.abs(SystemClock.currentThreadTimeMillis() - startTime) / 1000;

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("value1", presenter.colorFillInfo.getId());
        hashMap.put("time", String.valueOf(trackTime));
        EasyTracker.getInstance().trackEvent("file_svg_download_success", hashMap);

        // If true, fetch the bottom file to this id's cache path before loading; if false, load
        // immediately.
        if (applyAfterDownload) {
            File bottomFile = CacheFiles.getBottomFile(context, presenter.colorFillInfo.getId());
            presenter.downloadBottomFile(bottomFile);
        } else {
            presenter.startLoadTask();
        }
    }

    @Override
    public void onFailure(final String message) {

        ColorFillPresenter.log.error("downloadFailed ==> " + message);

        long trackTime = Math.abs(SystemClock.currentThreadTimeMillis() - startTime) / 1000;

        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("value1", presenter.colorFillInfo.getId());
        hashMap.put("time", String.valueOf(trackTime));
        EasyTracker.getInstance().trackEvent("file_svg_download_fail", hashMap);

        // The failure event has already been sent, even if the view is gone.
        ColorFillDataView dataView = presenter.view;
        if (dataView == null) {
            return;
        }

        dataView.showDownloadFailed();
    }
}
