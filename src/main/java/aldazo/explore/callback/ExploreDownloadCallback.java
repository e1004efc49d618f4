/*
 * Download listener whose success and failure both go on to load the daily list; it ignores start
 * and progress.
 */
package aldazo.explore.callback;

import com.rennonix.aldazo.main.ui.presenter.ExplorePresenter;

import app.download.DownloadManager;
import app.log.LogMessages;

import java.io.File;

public class ExploreDownloadCallback implements DownloadManager.DownloadListener {
    public final ExplorePresenter presenter;

    public ExploreDownloadCallback(ExplorePresenter explorePresenter) {
        presenter = explorePresenter;
    }

    @Override
    public void onStart() { }

    @Override
    public void onProgress(float progress) { }

    @Override
    public void onSuccess(File file) {
        ExplorePresenter.loadDailyList(presenter);
    }

    @Override
    public void onFailure(String message) {
        // The failure is logged, and the daily load still starts.
        LogMessages.logErrorToSink("downloadFailed: =======>", message,  ExplorePresenter.logger);

        presenter.startDailyLoad();
    }
}
