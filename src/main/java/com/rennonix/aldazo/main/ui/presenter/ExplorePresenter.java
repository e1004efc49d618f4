/*
 * Drives a home screen that combines explore groups, daily pictures, a daily recommendation, an
 * optional greeting-card request and a challenge list. hideProgress starts a full refresh.
 * ExploreLoadTask and ExploreDailyLoadTask show explore and daily content from disk caches, and
 * fresh files are downloaded when a cache was not modified today. showProgress refreshes the
 * recommendation, and the greeting-card and challenge requests are enqueued, each call kept so it
 * can be canceled. Finished loads are counted in completedRequests, and the view is told when
 * three have completed. The background tasks deliver their results through exploreListener and
 * dailyListener on the main thread.
 */
package com.rennonix.aldazo.main.ui.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.DailyRecommend;
import com.rennonix.aldazo.main.model.Explore;
import com.rennonix.aldazo.main.model.ExploreGroup;
import com.rennonix.aldazo.main.model.MonthGroup;
import com.rennonix.aldazo.main.model.PicDrawInfo;

import app.core.ThinkLog;
import app.core.AsyncTaskRunner;
import app.remoteconfig.DefaultRemoteConfigController;
import app.remoteconfig.RemoteConfigBase;
import app.common.core.ui.mvp.presenter.BasePresenter;
import app.files.DeviceUtils;
import app.main.glide.DateUtils2;
import app.challenge.ChallengeManager;
import app.challenge.GreetingCardController;
import app.net.colorapi.ColorApiClient;
import app.net.colorapi.PictureApi;
import app.drawinfo.PicDrawInfoDao;
import app.download.DownloadManager;
import app.view.contract.HomeView;
import app.view.contract.ProgressIndicatorView;
import aldazo.explore.callback.ChallengeListCallback;
import aldazo.explore.callback.ExploreDownloadCallback;
import aldazo.explore.callback.GreetingCardListCallback;
import app.coloring.util.CacheFiles;
import app.coloring.util.ColorFillJsonParser;
import app.log.LogMessages;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

public class ExplorePresenter extends BasePresenter<HomeView> implements ProgressIndicatorView {

    public static final ThinkLog logger = ThinkLog.forClass(ExplorePresenter.class);

    /**
     * Challenge-list call currently tracked, or null; hideProgress cancels the previous one before
     * storing a new one.
     */
    public Call challengeCall;
    /**
     * Greeting-card call currently tracked, or null; it is set only when the remote-config flag
     * allows the request.
     */
    public Call greetingCall;

    /**
     * Cancels the greeting-card and challenge calls if they are still pending.
     */
    @Override
    public void onDestroy() {
        cancelGreetingCall();
        cancelChallengeCall();
    }

    /**
     * Loads finished since the view was last told that all had completed. It is changed only in
     * completeOneRequest, which returns early without a view, and it goes back to 0 on reaching
     * three.
     */
    public int completedRequests;

    // Tells the view once three loads have finished.
    public final void completeOneRequest() {
        HomeView homeView = view;
        if (homeView == null) {
            return;
        }

        // Example: the cached recommendation is shown (1), the daily groups arrive (2), and a
        // third completion (3) calls completeAllRequest and resets the count to 0. A
        // showCachedRecommend that returns early adds nothing.
        completedRequests++;
        if (completedRequests >= 3) {
            homeView.completeAllRequest();
            completedRequests = 0;
        }
    }

    /**
     * Static forwarder that counts one finished load for the given presenter.
     */
    public static void onRequestDone(ExplorePresenter presenter) {
        presenter.completeOneRequest();
    }

    /**
     * Receives ExploreLoadTask results on the main thread and passes the groups left after the top
     * group was removed to the view, if one is still attached.
     */
    public final ExploreLoadTask.ExploreLoadListener exploreListener = new ExploreLoadTask.ExploreLoadListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(ExploreGroup topExploreGroup, List<ExploreGroup> exploreGroupList) {
            HomeView homeView = view;
            if (homeView != null) {
                homeView.showExploreContent(exploreGroupList);
            }
        }
    };

    /**
     * A null result becomes an empty list so the view always gets a list. The load is counted only
     * when a view is attached, so a result arriving after detach adds nothing to
     * completedRequests.
     */
    public final ExploreDailyLoadTask.ExploreDailyListener dailyListener = new ExploreDailyLoadTask.ExploreDailyListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(List<MonthGroup> result) {
            HomeView homeView = view;
            if (homeView != null) {
                homeView.showDailyContent(result == null ? new ArrayList<>() : result);
                onRequestDone(ExplorePresenter.this);
            }
        }
    };

    /**
     * Parses the cached recommendation on the calling thread. When the view is gone, parsing
     * yields null or the picture list is empty, it returns before counting a finished load.
     */
    public final void showCachedRecommend() {
        HomeView homeView = view;
        if (homeView == null) {
            return;
        }

        DailyRecommend dailyRecommend =
                ColorFillJsonParser.parseDailyRecommend(CacheFiles.getDailyRecommendDir(homeView.getContext()));
        if (dailyRecommend == null || dailyRecommend.getColorFillInfoList().isEmpty()) {
            return;
        }

        homeView.showDailyRecommendContent(dailyRecommend);

        // Counted on every successful display, so one refresh that shows the cache and then the
        // downloaded file counts two finished loads.
        completeOneRequest();
    }

    /**
     * Static forwarder used by the recommendation download listener.
     */
    public static void showRecommend(ExplorePresenter presenter) {
        presenter.showCachedRecommend();
    }

    /**
     * Shows the cached recommendation at once, then downloads a new one when the network is
     * available. Success and failure both show the cache again, so a failed download leaves the
     * earlier content in place.
     */
    @Override
    public void showProgress() {
        HomeView homeView = view;
        if (homeView == null) {
            return;
        }

        Context context = homeView.getContext();
        File cacheDir = CacheFiles.getDailyRecommendDir(context);
        showCachedRecommend();
        boolean connected = DeviceUtils.isNetworkAvailable(context);
        // When offline the view switches to its network error state, keeping the cached
        // recommendation shown just above.
        if (!connected) {
            homeView.showNetworkErrorState();
            return;
        }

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
                        showRecommend(ExplorePresenter.this);
                    }

                    @Override
                    public void onFailure(String message) {
                        LogMessages.logErrorToSink("downloadFailed: =======>", message, logger);
                        showCachedRecommend();
                    }
                });
    }

    /**
     * Runs the refresh steps in order: explore, recommendation, daily, greeting card, challenges.
     * Each step reads view again, so steps are skipped once the view is detached.
     */
    @Override
    public void hideProgress() {
        HomeView homeView = view;
        if (homeView == null) {
            return;
        }

        Context context = homeView.getContext();

        File file = CacheFiles.getExploreDir(context);
        String nowStr = DateUtils2.formatDateString(System.currentTimeMillis());
        String historyStr = DateUtils2.formatDateString(file.lastModified());

        // Cached explore groups are shown first; a stale cache is downloaded below and the task
        // runs again when that download succeeds or fails.
        startExploreLoad();

        // Cached files are downloaded again only when they were not modified today.
        if (!nowStr.equals(historyStr)) {
            ColorApiClient apiClient = PictureApi.getInstance(context).api;
            String baseUrl = ColorApiClient.getBaseUrl(apiClient.context);
            // The path becomes the base URL followed by "/v2/pictures/groups", and
            // appendCommonQuery then adds the client's shared query parameters to the builder.
            Uri.Builder builder = Uri.parse(baseUrl + "/v2/pictures").buildUpon()
                    .appendPath("groups");
            apiClient.appendCommonQuery(builder);
            DownloadManager.download(
                    builder.build().toString(),
                    "explore",
                    false,
                    CacheFiles.getExploreDir(context),
                    new DownloadManager.DownloadListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onProgress(float progress) {
                        }

                        @Override
                        public void onSuccess(File file) {
                            loadExplore(ExplorePresenter.this);
                        }

                        @Override
                        public void onFailure(String message) {
                            LogMessages.logErrorToSink("downloadFailed: =======>", message, logger);
                            startExploreLoad();
                        }
                    });
        }

        // Refreshes the recommendation, which shows the cache first and checks the network before
        // downloading.
        showProgress();

        HomeView dailyView = view;
        if (dailyView != null) {
            Context dailyContext = dailyView.getContext();
            File dailyFile = CacheFiles.getDailyDir(dailyContext);
            String dailyNowStr = DateUtils2.formatDateString(System.currentTimeMillis());
            String dailyHistoryStr = DateUtils2.formatDateString(dailyFile.lastModified());
            // Cached daily pictures are shown before the staleness check. When the cache is stale
            // and the device is online, the download result goes to ExploreDownloadCallback; when
            // offline, the view shows the network error state instead.
            startDailyLoad();
            if (!dailyNowStr.equals(dailyHistoryStr)) {
                if (!DeviceUtils.isNetworkAvailable(dailyContext)) {
                    dailyView.showNetworkErrorState();
                } else {
                    DownloadManager.download(
                            PictureApi.getInstance(dailyContext).getDailyUrl(),
                            "daily",
                            false,
                            CacheFiles.getDailyDir(dailyContext),
                            new ExploreDownloadCallback(this));
                }
            }
        }

        RemoteConfigBase remoteConfig = DefaultRemoteConfigController.getInstance();
        // The greeting-card request is sent only when this remote-config flag reads as yes, with
        // false passed as the fallback value.
        if (remoteConfig.getBooleanWithYesOrNo(
                remoteConfig.createKey("app_ShouldRequestGreetingCardInfo"), false)) {
            HomeView greetingView = view;
            if (greetingView != null) {
                Context greetingContext = greetingView.getContext();
                if (greetingContext != null) {
                    // Canceling first keeps at most one greeting-card call tracked in
                    // greetingCall.
                    cancelGreetingCall();
                    greetingCall = GreetingCardController.getInstance().requestChristmasCard(
                            greetingContext,
                            new GreetingCardListCallback(this, greetingView, greetingContext));
                }
            }
        }

        HomeView eventView = view;
        if (eventView != null) {
            Context eventContext = eventView.getContext();
            if (eventContext != null) {
                // Canceling first keeps at most one challenge call tracked in challengeCall.
                cancelChallengeCall();
                challengeCall = ChallengeManager.getInstance().requestChallengeList(
                        eventContext,
                        new ChallengeListCallback(this, eventView));
            }
        }
    }

    /**
     * Reads the cached explore file on a worker thread. Its result is a two-element list: a
     * singleton holding the top group, then the remaining groups.
     */
    public static class ExploreLoadTask extends AsyncTask<Void, Void, List<List<ExploreGroup>>> {

        @SuppressLint("StaticFieldLeak")
        public final Context appContext;

        public ExploreLoadListener listener;

        public ExploreLoadTask(Context context) {
            super();
            appContext = context.getApplicationContext();
        }

        public interface ExploreLoadListener {
            void onStart();

            void onComplete(ExploreGroup topExploreGroup, List<ExploreGroup> exploreGroupList);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ExploreLoadListener loadListener = listener;
            if (loadListener != null) {
                loadListener.onStart();
            }
        }

        @Override
        public List<List<ExploreGroup>> doInBackground(Void... params) {
            Explore explore =
                    ColorFillJsonParser.parseExplore(CacheFiles.getExploreDir(appContext));

            // A null result here makes onPostExecute skip the listener, so the view keeps whatever
            // it already shows; the same happens when the parsed list has no groups.
            if (explore == null) {
                return null;
            }

            ExploreGroup topExploreGroup = null;
            int topGroupId = explore.getTopGroupId();
            List<ExploreGroup> exploreGroupList = explore.getExploreGroupList();
            if (exploreGroupList.size() == 0) {
                return null;
            }

            // Take the top group out of the list; the first group stands in when none matches.
            for (ExploreGroup exploreGroup : exploreGroupList) {
                // Example: with group ids 5, 7, 9 and top id 7, the top group is 7 and the rest
                // are 5, 9; with top id 3, the first group 5 stands in and the rest are 7, 9. The
                // break right after remove ends iteration before the altered list is read again.
                if (topGroupId == exploreGroup.getGroupId()) {
                    topExploreGroup = exploreGroup;
                    exploreGroupList.remove(topExploreGroup);
                    break;
                }
            }

            if (topExploreGroup == null) {
                topExploreGroup = exploreGroupList.get(0);
                exploreGroupList.remove(0);
            }

            // Progress is merged only into the groups still in the list, so the top group's
            // pictures keep their parsed counts; records with a total seed count of zero are
            // skipped.
            List<PicDrawInfo> picDrawInfoList = new PicDrawInfoDao(appContext).listAll();
            for (PicDrawInfo picDrawInfo : picDrawInfoList) {
                if (picDrawInfo.getTotalSeedCount() == 0) {
                    continue;
                }

                for (ExploreGroup exploreGroup : exploreGroupList) {
                    for (ColorFillInfo colorFillInfo : exploreGroup.getColorFillInfoList()) {
                        if (colorFillInfo.getId().equals(picDrawInfo.getId())) {
                            colorFillInfo.setCurrentCount(picDrawInfo.getPointList().size());
                            colorFillInfo.setTotalCount(picDrawInfo.getTotalSeedCount());
                        }
                    }
                }
            }
            List<List<ExploreGroup>> result = new ArrayList<>();
            // Packs both values into one result, because an AsyncTask returns a single object to
            // onPostExecute.
            result.add(Collections.singletonList(topExploreGroup));
            result.add(exploreGroupList);
            return result;
        }

        @Override
        public void onPostExecute(List<List<ExploreGroup>> result) {
            super.onPostExecute(result);
            ExploreLoadListener loadListener = listener;
            if (result == null || loadListener == null) {
                return;
            }

            // Unpacks the two-element list built in doInBackground; index 0 always holds the
            // singleton top group.
            ExploreGroup topExploreGroup = result.get(0).get(0);
            List<ExploreGroup> exploreGroupList = result.get(1);
            loadListener.onComplete(topExploreGroup, exploreGroupList);
        }
    }

    /**
     * Static forwarder used by the explore download listener to start a fresh load.
     */
    public static void loadExplore(final ExplorePresenter presenter) {
        presenter.startExploreLoad();
    }

    /**
     * Builds a new ExploreLoadTask on each call, because an AsyncTask instance runs only once.
     * Does nothing without a view.
     */
    public final void startExploreLoad() {
        HomeView homeView = view;
        if (homeView == null) {
            return;
        }

        ExploreLoadTask task = new ExploreLoadTask(homeView.getContext());
        task.listener = exploreListener;
        AsyncTaskRunner.executeTask(task, new Void[0]);
    }

    /**
     * Static forwarder that starts a fresh daily load for the given presenter.
     */
    public static void loadDailyList(final ExplorePresenter presenter) {
        presenter.startDailyLoad();
    }

    /**
     * Builds a new ExploreDailyLoadTask on each call. Does nothing without a view; its result is
     * counted as one finished load through dailyListener.
     */
    public final void startDailyLoad() {
        HomeView homeView = view;
        if (homeView == null) {
            return;
        }

        ExploreDailyLoadTask task = new ExploreDailyLoadTask(homeView.getContext());
        task.listener = dailyListener;
        AsyncTaskRunner.executeTask(task, new Void[0]);
    }

    /**
     * Runs the same steps as DailyPresenter's DailyLoadTask: parse the cached daily file, merge
     * saved progress by picture id, and group by month title. It reports through
     * ExploreDailyListener.
     */
    public static class ExploreDailyLoadTask extends AsyncTask<Void, Void, List<MonthGroup>> {

        @SuppressLint("StaticFieldLeak")
        public final Context appContext;
        public ExploreDailyListener listener;

        public ExploreDailyLoadTask(Context context) {
            super();
            appContext = context.getApplicationContext();
        }

        public interface ExploreDailyListener {
            void onStart();

            void onComplete(List<MonthGroup> result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            ExploreDailyListener loadListener = listener;
            if (loadListener != null) {
                loadListener.onStart();
            }
        }

        /**
         * Returns the month groups built from the daily cache, with progress counts set on
         * pictures that have a saved drawing with a positive seed total.
         */
        @Override
        public List<MonthGroup> doInBackground(Void... params) {
            List<ColorFillInfo> colorFillInfoList =
                    ColorFillJsonParser.parseColorFills(CacheFiles.getDailyDir(appContext));

            // Copy the saved drawing progress onto the matching pictures.
            List<PicDrawInfo> picDrawInfoList = new PicDrawInfoDao(appContext).listAll();
            for (PicDrawInfo picDrawInfo : picDrawInfoList) {
                if (picDrawInfo.getTotalSeedCount() == 0) {
                    continue;
                }

                for (ColorFillInfo colorFillInfo : colorFillInfoList) {
                    if (colorFillInfo.getId().equals(picDrawInfo.getId())) {
                        colorFillInfo.setCurrentCount(picDrawInfo.getPointList().size());
                        colorFillInfo.setTotalCount(picDrawInfo.getTotalSeedCount());
                    }
                }
            }

            // Group the pictures by the month they were published in.
            List<MonthGroup> monthGroupList = new ArrayList<>();
            // Months keep the order of their first appearance; month titles A, B, A give group A
            // with two pictures, then group B with one.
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
         * Delivers the groups to the listener on the main thread, including a null list, which
         * dailyListener turns into an empty one.
         */
        @Override
        public void onPostExecute(List<MonthGroup> result) {
            super.onPostExecute(result);
            ExploreDailyListener loadListener = listener;
            if (loadListener != null) {
                loadListener.onComplete(result);
            }
        }
    }

    /**
     * Cancels the challenge call unless it is already canceled, then clears the field; with no
     * call tracked this does nothing.
     */
    public final void cancelChallengeCall() {
        Call currentCall = challengeCall;
        if (currentCall == null) {
            return;
        }

        if (!currentCall.isCanceled()) {
            currentCall.cancel();
        }
        challengeCall = null;
    }

    /**
     * Cancels the greeting-card call unless it is already canceled, then clears the field; with no
     * call tracked this does nothing.
     */
    public final void cancelGreetingCall() {
        Call currentCall = greetingCall;
        if (currentCall == null) {
            return;
        }

        if (!currentCall.isCanceled()) {
            currentCall.cancel();
        }
        greetingCall = null;
    }
}
