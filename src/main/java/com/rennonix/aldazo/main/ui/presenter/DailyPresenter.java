/*
 * Loads the daily pictures and the daily recommendation for a DailyView from files cached on disk,
 * and refreshes those files by download. showLoading first runs DailyLoadTask over the current
 * cache so content appears at once. It then downloads a new daily file when the cache was not
 * modified today, and runs the task again once that download succeeds or fails. DailyLoadTask
 * parses the cache on a worker thread, copies saved drawing progress onto matching pictures,
 * groups the pictures by month and hands the groups to callback on the main thread. hideLoading
 * downloads the recommendation file and then shows whatever showCachedRecommend can parse from the
 * cache.
 */
package com.rennonix.aldazo.main.ui.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.DailyRecommend;
import com.rennonix.aldazo.main.model.MonthGroup;
import com.rennonix.aldazo.main.model.PicDrawInfo;

import app.core.ThinkLog;
import app.core.AsyncTaskRunner;
import app.common.core.ui.mvp.presenter.BasePresenter;
import app.main.glide.DateUtils2;
import app.net.colorapi.PictureApi;
import app.drawinfo.PicDrawInfoDao;
import app.download.DownloadManager;
import app.view.contract.DailyView;
import app.view.contract.LoadingView;
import app.coloring.util.CacheFiles;
import app.coloring.util.ColorFillJsonParser;
import app.log.LogMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DailyPresenter extends BasePresenter<DailyView> implements LoadingView {

    public static final ThinkLog logger = ThinkLog.forClass(DailyPresenter.class);

    /**
     * Receives DailyLoadTask results on the main thread. The view is read again here because it
     * may have been detached while the task ran, and in that case the groups are dropped.
     */
    public DailyLoadTask.DailyLoadListener callback = new DailyLoadTask.DailyLoadListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(List<MonthGroup> monthGroupList) {
            DailyView dailyView = view;
            if (dailyView != null) {
                dailyView.showDailyContent(monthGroupList);
            }
        }
    };

    @Override
    public void showLoading() {
        DailyView dailyView = view;
        if (dailyView == null) {
            return;
        }

        Context context = dailyView.getContext();

        // The cache directory's modification time is compared with the current time, both
        // formatted by the same date formatter, to decide whether the cache dates from today.
        File file = CacheFiles.getDailyDir(context);
        String nowStr = DateUtils2.formatDateString(System.currentTimeMillis());
        String historyStr = DateUtils2.formatDateString(file.lastModified());

        // Runs before any download so the cached content shows at once; a later download success
        // or failure runs the task again over the same cache directory.
        startDailyTask();

        // The cached daily file is downloaded again only when it was not modified today.
        if (!nowStr.equals(historyStr)) {
            DownloadManager.download(
                    PictureApi.getInstance(context).getDailyUrl(),
                    "daily",
                    false,
                    CacheFiles.getDailyDir(context),
                    new DownloadManager.DownloadListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onProgress(float progress) {
                        }

                        @Override
                        public void onSuccess(File file) {
                            refreshDaily(DailyPresenter.this);
                        }

                        @Override
                        public void onFailure(String message) {
                            // A failed download still reloads, so the view is filled again from
                            // the older cached file.
                            LogMessages.logErrorToSink("downloadFailed: =======>", message, logger);
                            startDailyTask();
                        }
                    });
        }
    }

    /**
     * Static forwarder used from the anonymous download listener; it only starts a new load task.
     */
    public static void refreshDaily(final DailyPresenter presenter) {
        presenter.startDailyTask();
    }

    /**
     * Builds a new DailyLoadTask on each call, because an AsyncTask instance can be executed only
     * once. Does nothing when no view is attached.
     */
    public final void startDailyTask() {
        DailyView dailyView = view;
        if (dailyView == null) {
            return;
        }

        DailyLoadTask task = new DailyLoadTask(dailyView.getContext());
        task.listener = callback;
        AsyncTaskRunner.executeTask(task, new Void[0]);
    }

    /**
     * Downloads the recommendation into its cache directory and shows whatever is cached there,
     * whether the download succeeds or fails. Does nothing when no view is attached.
     */
    @Override
    public void hideLoading() {
        DailyView dailyView = view;
        if (dailyView == null) {
            return;
        }

        Context context = dailyView.getContext();
        File cacheDir = CacheFiles.getDailyRecommendDir(context);
        DownloadManager.download(
                PictureApi.getInstance(context).getDailyRecommendUrl(),
                "daily_recommend",
                false,
                cacheDir,
                new DownloadManager.DownloadListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onProgress(float progress) {
                    }

                    @Override
                    public void onSuccess(File file) {
                        showCachedRecommend(DailyPresenter.this);
                    }

                    @Override
                    public void onFailure(String message) {
                        LogMessages.logErrorToSink("downloadFailed: =======>", message, logger);
                        showCachedRecommend(DailyPresenter.this);
                    }
                });
    }

    /**
     * Parses the cached recommendation on the calling thread and passes it to the view. Nothing is
     * shown when the view is gone, when parsing yields null, or when the recommendation holds no
     * pictures.
     */
    public static void showCachedRecommend(DailyPresenter presenter) {
        DailyView dailyView = presenter.view;
        if (dailyView == null) {
            return;
        }

        DailyRecommend dailyRecommend =
                ColorFillJsonParser.parseDailyRecommend(
                        CacheFiles.getDailyRecommendDir(dailyView.getContext()));
        if (dailyRecommend == null
                || dailyRecommend.getColorFillInfoList().size() == 0) {
            return;
        }

        dailyView.showDailyRecommendContent(dailyRecommend);
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread,
     * so the listener is always called on the main thread.
     */
    public static class DailyLoadTask extends AsyncTask<Void, Void, List<MonthGroup>> {

        /**
         * Only the application context is kept, so the running task holds no reference to the
         * view's own context; the annotation silences the lint warning about a Context field in an
         * AsyncTask.
         */
        @SuppressLint("StaticFieldLeak")
        public final Context appContext;

        public DailyLoadListener listener;

        public DailyLoadTask(Context context) {
            super();
            appContext = context.getApplicationContext();
        }

        public interface DailyLoadListener {
            void onStart();

            void onComplete(List<MonthGroup> monthGroupList);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            DailyLoadListener loadListener = listener;
            if (loadListener != null) {
                loadListener.onStart();
            }
        }

        /**
         * Reads the cached daily file, merges in saved progress and returns the pictures grouped
         * by month; the work runs off the main thread because it touches files and the
         * drawing-info store.
         */
        @Override
        public List<MonthGroup> doInBackground(Void... params) {
            List<ColorFillInfo> colorFillInfoList =
                    ColorFillJsonParser.parseColorFills(CacheFiles.getDailyDir(appContext));

            // Copy the saved drawing progress onto the matching pictures.
            List<PicDrawInfo> picDrawInfoList = new PicDrawInfoDao(appContext).listAll();
            for (PicDrawInfo picDrawInfo : picDrawInfoList) {
                // Records with a total seed count of zero are skipped, so those pictures keep the
                // counts they were parsed with.
                if (picDrawInfo.getTotalSeedCount() == 0) {
                    continue;
                }

                // Every picture with the same id gets the counts; for example, a record with 40
                // points and a total of 120 sets current 40 and total 120.
                for (ColorFillInfo colorFillInfo : colorFillInfoList) {
                    if (colorFillInfo.getId().equals(picDrawInfo.getId())) {
                        colorFillInfo.setCurrentCount(picDrawInfo.getPointList().size());
                        colorFillInfo.setTotalCount(picDrawInfo.getTotalSeedCount());
                    }
                }
            }

            // Group the pictures by the month they were published in.
            List<MonthGroup> monthGroupList = new ArrayList<>();
            // Groups keep the order in which their month first appears, found by a linear search.
            // Pictures whose publish times give month titles A, B, A produce two groups: A with
            // two pictures, then B with one.
            for (ColorFillInfo colorFillInfo : colorFillInfoList) {
                boolean findMonth = false;
                String publishTime = colorFillInfo.getPublishTime();
                String monthTitle = DateUtils2.formatMonthTitle(publishTime);
                for (MonthGroup monthGroup : monthGroupList) {
                    if (monthTitle.equals(monthGroup.mTitle)) {
                        findMonth = true;
                        monthGroup.add(colorFillInfo);
                        break;
                    }
                }
                if (!findMonth) {
                    MonthGroup monthGroup = new MonthGroup(monthTitle, new ArrayList<>());
                    monthGroupList.add(monthGroup);

                    monthGroup.add(colorFillInfo);
                }
            }

            return monthGroupList;
        }

        /**
         * Hands the grouped list to the listener on the main thread; without a listener the result
         * is discarded.
         */
        @Override
        public void onPostExecute(List<MonthGroup> result) {
            super.onPostExecute(result);
            DailyLoadListener loadListener = listener;
            if (loadListener != null) {
                loadListener.onComplete(result);
            }
        }
    }
}
