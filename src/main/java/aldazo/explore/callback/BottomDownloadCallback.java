/*
 * Reports the bottom-file download of a colour-fill job to the presenter's view and to analytics,
 * then starts the presenter's load task on success. onStart records a start time, which onSuccess
 * and onFailure turn into elapsed seconds for their tracking events.
 */
package aldazo.explore.callback;

import android.os.SystemClock;

import com.rennonix.aldazo.main.ui.presenter.ColorFillPresenter;

import app.download.DownloadManager;
import app.log.LogMessages;
import app.tracking.EasyTracker;
import app.view.contract.ColorFillDataView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class BottomDownloadCallback implements DownloadManager.DownloadListener {

    public final ColorFillPresenter presenter;
    public long startTime;

    public BottomDownloadCallback(ColorFillPresenter colorFillPresenter) {
        presenter = colorFillPresenter;

        startTime = 0L;
    }

    @Override
    public void onProgress(float progress) {

        // A progress of 0.4 reaches the view as 0.7. With no view attached, the update is dropped.
        ColorFillDataView bottomView = presenter.view;
        if (bottomView == null) {
            return;
        }

        // the bottom file fills the second half of the progress bar
        bottomView.showDownloadProgress(0.5f + progress / 2);
    }

    @Override
    public void onStart() {

        // currentThreadTimeMillis counts time spent running on the calling thread, not wall-clock
        // time.
        startTime = SystemClock.currentThreadTimeMillis();

        EasyTracker.getInstance().trackEvent("file_bottom_download_start", EasyTracker.ParameterMaps.createSingleValueMap(presenter.colorFillInfo.getId()));

    }

    @Override
    public void onSuccess(File file) {

        ColorFillPresenter.log.info(LogMessages.startBuilder("onDownloadSuccess ==> ").append(file.getAbsolutePath()).toString());

        // Elapsed milliseconds are truncated to whole seconds, so 2500 ms gives 2. abs keeps the
        // value positive if the reading is below startTime.
        long trackTime = Math.abs(SystemClock.currentThreadTimeMillis() - startTime) / 1000;

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("value1", presenter.colorFillInfo.getId());
        hashMap.put("time", String.valueOf(trackTime));
        EasyTracker.getInstance().trackEvent("file_bottom_download_success", hashMap);

        // This runs even when no view is attached.
        presenter.startLoadTask();

    }

    @Override
    public void onFailure(final String message) {

        ColorFillPresenter.log.error("downloadFailed ==> " + message);

        long trackTime = Math.abs(SystemClock.currentThreadTimeMillis() - startTime) / 1000;

        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("value1", presenter.colorFillInfo.getId());
        hashMap.put("time", String.valueOf(trackTime));
        EasyTracker.getInstance().trackEvent("file_bottom_download_fail", hashMap);

        // The failure event has already been sent at this point, so it is tracked even without a
        // view.
        ColorFillDataView bottomView = presenter.view;
        if (bottomView == null) {
            return;
        }

        bottomView.showDownloadFailed();

    }
}
