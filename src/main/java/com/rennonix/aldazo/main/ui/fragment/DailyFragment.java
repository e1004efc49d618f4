/*
 * Daily page: a banner artwork hidden under a reveal animation, with a countdown to the next daily
 * pick, above a two-column grid of month groups. The presenter pushes data in through
 * showDailyContent and showDailyRecommendContent. Grid states and the one-second countdown both
 * run through mHandler on the main looper. A saved timestamp records whether today's reveal
 * already ran, which decides if the banner is covered and clickable, and another records today's
 * visit so the tab's red dot clears. Banner taps load the fill info in the background and then
 * hand it to the shared item-click flow, while EventBus events refresh the banner and the VIP
 * badge.
 */
package com.rennonix.aldazo.main.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.DailyRecommend;
import com.rennonix.aldazo.main.model.MonthGroup;
import com.rennonix.aldazo.main.ui.activity.DailyActivity;
import com.rennonix.aldazo.main.ui.adapter.DailyContentAdapter;
import com.rennonix.aldazo.main.ui.presenter.DailyPresenter;
import com.rennonix.aldazo.main.ui.view.DiffuseView;
import com.welvelix.common.ui.view.ThinkRecyclerView;

import daily.color.paint.R;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.main.PrefsStore;
import app.main.RemoteFlags;
import app.main.VideoPrefs;
import app.main.glide.DateUtils2;
import app.main.glide.GlideRequestBuilder;
import app.share.FillInfoLoadTask;
import app.view.contract.LoadingView;
import app.view.contract.DailyView;
import app.model.extra.DailyModel;
import app.coloring.util.CacheFiles;
import app.common.core.ui.mvp.annotation.PresenterBinding;
import app.store.tabs.TabLayoutManager;
import app.core.AsyncTaskRunner;
import app.core.ThinkLog;
import app.tracking.EasyTracker;
import license.billing.LicenseManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

@PresenterBinding(DailyPresenter.class)
public class DailyFragment extends CommonFragment<LoadingView> implements DailyView {

    public static final ThinkLog gDebug = ThinkLog.forClass(DailyFragment.class);

    /**
     * Banner view whose foreground covers the artwork until the reveal runs; it only takes taps
     * once setDiffuseViewClickStatus(true) has been called.
     */
    public DiffuseView mDiffuseView;
    public TextView mTitleOpenBtn;
    public TextView mLastTimeView;
    public ThinkRecyclerView mRecyclerViewContent;
    public DailyContentAdapter mDailyContentAdapter;
    /**
     * First artwork of the latest daily recommendation; null until showDailyRecommendContent runs,
     * so banner loading, banner taps and showVipIcon all check it first.
     */
    public ColorFillInfo mDailyRecommendColorFillInfo;
    public RelativeLayout mEmptyView;
    /**
     * Month groups for the grid, replaced wholesale by showDailyContent and handed to the adapter
     * by the handler.
     */
    public List<MonthGroup> mContentList = new ArrayList<>();
    public ProgressBar mDownloading;
    public TextView mDownloadFail;
    /**
     * Milliseconds left until the next daily pick, lowered by 1000 on each countdown tick.
     */
    public long mTodayLastTime;
    /**
     * Message codes for mHandler: MSG_COUNTDOWN_FLAG is the per-second tick and the other three
     * report the grid load result.
     */
    public static final int MSG_COUNTDOWN_FLAG = 0x03;
    public static final int DATA_DOWNLOAD_FAILED = 0x01;
    public static final int DATA_DOWNLOAD_SUCCESS_NO_DATA = 0x02;
    public static final int DATA_DOWNLOAD_SUCCESS_WITH_DATA = 0x00;

    public AppCompatImageView ivVip;

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNTDOWN_FLAG:
                    // Countdown over: every pending tick and message is dropped so the count
                    // stops, the banner is reset for the new pick and zero is shown.
                    if (mTodayLastTime <= 0) {
                        mTodayLastTime = 0;
                        mHandler.removeCallbacksAndMessages(null);
                        loadNewDailyRecommend();
                        mLastTimeView.setText(DateUtils2.formatCountdownTime(mTodayLastTime));
                    } else {
                        // Example: with 3000 ms left the ticks show 2000, 1000 and 0, and the tick
                        // after that enters the branch above.
                        mTodayLastTime -= 1000;
                        mLastTimeView.setText(DateUtils2.formatCountdownTime(mTodayLastTime));
                        postDelayUpdateLastTime();
                    }
                    break;
                case DATA_DOWNLOAD_FAILED:
                    Context context = getContext();

                    if(context != null) {
                        // The string is parsed as HTML so its markup shows as styled text; the
                        // empty view keeps its click listener here, so tapping it loads again.
                        mDownloadFail.setText(Html.fromHtml(context.getString(R.string.msg_tap_fresh)));
                    }

                    mDailyContentAdapter.update(mContentList);
                    mDownloading.setVisibility(View.GONE);
                    mDownloadFail.setVisibility(View.VISIBLE);
                    break;
                case DATA_DOWNLOAD_SUCCESS_NO_DATA:
                    context = getContext();

                    if(context != null) {
                        mDownloadFail.setText(context.getString(R.string.msg_no_artworks));
                    }
                    // A successful but empty result leaves nothing to load again, so the empty
                    // view's tap action is removed.
                    mEmptyView.setOnClickListener(null);

                    mDailyContentAdapter.update(mContentList);
                    mDownloading.setVisibility(View.GONE);
                    mDownloadFail.setVisibility(View.VISIBLE);
                    break;
                case DATA_DOWNLOAD_SUCCESS_WITH_DATA:
                    mDailyContentAdapter.update(mContentList);
                    break;
            }

        }
    };
    /**
     * Receives the result of the FillInfoLoadTask started by a banner tap and forwards it to the
     * item-click flow; the start callback does nothing.
     */
    public final FillInfoLoadTask.InfoListener mLoadSourceTaskListener = new FillInfoLoadTask.InfoListener() {
        @Override
        public void onLoadStart() {

        }

        @Override
        public void onInfoLoaded(ColorFillInfo colorFillInfo, @NonNull String from) {
            FragmentActivity activity = getActivity();
            // Only a DailyActivity host is passed on, since itemClickAction needs a
            // MainRewardedVideoActivity.
            if (activity instanceof DailyActivity) {
                itemClickAction(((DailyActivity)activity), colorFillInfo, from);
            }
        }
    };
    /**
     * Sets the banner from the saved reveal time. If the reveal already ran today, the open button
     * is hidden, the foreground is dropped and taps open the artwork. Otherwise the button shows,
     * the foreground covers the artwork and taps are off. It also wires the listeners that move
     * between these two states.
     */
    private void initDiffuseStatus(Context context) {
        long lastTime =  PrefsStore.prefs.getLong(context, "diffuse_drawed_time",
                0L);
        if (DateUtils2.isToday(lastTime)) {
            mTitleOpenBtn.setVisibility(View.GONE);

            mDiffuseView.setNeedDrawForeground(false);
            mDiffuseView.invalidate();
            setDiffuseViewClickStatus(true);
        } else {
            mTitleOpenBtn.setVisibility(View.VISIBLE);

            mDiffuseView.setNeedDrawForeground(true);
            mDiffuseView.invalidate();
            setDiffuseViewClickStatus(false);
        }

        mDiffuseView.setOnAnimationStartListener(new DiffuseView.StartAnimationListener() {
            @Override
            public void onAnimationBegin() {
                mDiffuseView.setNeedDrawForeground(true);
            }

            @Override
            public void onAnimationFinish() {
                mTitleOpenBtn.animate().scaleX(0f).scaleY(0f).setDuration(300).start();
                mTitleOpenBtn.setVisibility(View.GONE);
                // Storing the finish time makes any later initDiffuseStatus on the same day start
                // in the revealed state.
                PrefsStore.prefs.setLong(context, "diffuse_drawed_time",
                        System.currentTimeMillis());
                setDiffuseViewClickStatus(true);
            }
        });

        // A reset covers the banner again, brings the open button back and turns taps off until
        // the next reveal.
        mDiffuseView.setOnAnimationResetListener(new DiffuseView.ResetAnimationListener() {
            @Override
            public void onResetBegin() {
                mDiffuseView.setNeedDrawForeground(true);
            }

            @Override
            public void onResetFinish() {
                mTitleOpenBtn.setVisibility(View.VISIBLE);
                mTitleOpenBtn.animate().scaleX(1).scaleY(1).setDuration(300).start();
                setDiffuseViewClickStatus(false);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void initView(View view) {
        View container = view.findViewById(R.id.cdl_daily_container);
        // A remote flag switches the page background to the seasonal drawable.
        if(RemoteFlags.isShouldShowChristmasLoadingStyle()) {
            container.setBackgroundResource(R.drawable.pic_color_fill_christmas_bg);
        }

        mDiffuseView = view.findViewById(R.id.diffuse_view);
        mTitleOpenBtn = view.findViewById(R.id.btn_open);
        ivVip = view.findViewById(R.id.iv_vip_video);
        // Starts the reveal; the saved time and tap state only change when the animation-finish
        // listener from initDiffuseStatus runs.
        mTitleOpenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyTracker.getInstance().trackEvent("click_daily_recommend", null);
                mDiffuseView.start();
                showVipIcon();
            }
        });

        // Uses mDiffuseView and mTitleOpenBtn, so it must run after both are looked up above.
        initDiffuseStatus(view.getContext());
        mLastTimeView = view.findViewById(R.id.tv_countdown_time);
        // Placeholder text until showDailyRecommendContent supplies the real remaining time.
        mLastTimeView.setText("23:59:59");
        getPresenter().hideLoading();
        mRecyclerViewContent = view.findViewById(R.id.rlv_daily);
        mEmptyView = view.findViewById(R.id.rl_empty_view);
        mDownloading = view.findViewById(R.id.pb_data_load);
        mDownloadFail = view.findViewById(R.id.tv_download_failed);
        // The empty view stands in for the grid while the adapter has no rows.
        mRecyclerViewContent.setEmptyView(mEmptyView);
        mRecyclerViewContent.setHasFixedSize(true);
        // Created with no data; rows arrive later through update calls from the handler.
        mDailyContentAdapter = new DailyContentAdapter(
                getContext(),
                null
        );
        mDailyContentAdapter.setOnChildClickListener(new DailyContentAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(ColorFillInfo info) {
                final FragmentActivity activity = getActivity();
                if (activity instanceof DailyActivity) {
                    itemClickAction((DailyActivity) activity, info, "daily_top");
                }
            }
        });
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);
        // Rows of view type 1 take the full span count, here 2, so they sit alone on their line;
        // every other row takes one of the two columns.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                return mDailyContentAdapter.getItemViewType(position) == 1 ? layoutManager.getSpanCount() : 1;
            }
        });
        mRecyclerViewContent.setLayoutManager(layoutManager);
        mRecyclerViewContent.setAdapter(mDailyContentAdapter);

        // Tapping the empty view calls the presenter's showLoading again, which the failure
        // message offers as a way to reload.
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().showLoading();
            }
        });

        AppCompatImageView backButton = view.findViewById(R.id.iv_daily_back);
        backButton.setOnClickListener(v -> {
            final Activity activity = getActivity();

            if(activity != null) {
                activity.finish();
            }


        });
        // Runs last, after the adapter, layout manager and listeners above are in place.
        getPresenter().showLoading();
    }

    /**
     * Schedules one tick a second from now; each tick schedules the next, so a single call keeps
     * the count running until it ends or the handler is cleared.
     */
    private void postDelayUpdateLastTime() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.obtainMessage(MSG_COUNTDOWN_FLAG).sendToTarget();
            }
        }, 1000);
    }

    /**
     * Called only from the handler when the countdown reaches zero, after every pending tick was
     * removed.
     */
    private void loadNewDailyRecommend() {
        getPresenter().hideLoading();
        mDiffuseView.reset();
    }

    /**
     * Needs mDailyRecommendColorFillInfo to be set, which both callers ensure; nothing loads while
     * the fragment has no activity.
     */
    private void loadDailyBannerData() {
        FragmentActivity activity = getActivity();

        if(activity != null) {
            // A saved progress image for this artwork takes precedence over the remote draft, so
            // the banner shows the user's own fill.
            final File file = CacheFiles.getProgressFile(activity, mDailyRecommendColorFillInfo.getId());

            if (file.exists()) {
                RequestBuilder thumbRequestBuilder = DateUtils2.with(activity).asDrawable();
                thumbRequestBuilder.load(file);

                GlideRequestBuilder glideRequestBuilder = (GlideRequestBuilder) thumbRequestBuilder;

                // Skips the memory and disk caches, because the progress file changes under the
                // same path as the user paints.
                glideRequestBuilder.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(mDiffuseView);

            } else {
                // With no saved progress, the remote draft image is loaded at high priority
                // through the normal caches.
                final RequestBuilder requestBuilder = DateUtils2.with(activity).load(mDailyRecommendColorFillInfo.getUrlDraft()).priority(Priority.HIGH);

                requestBuilder.into(mDiffuseView);
            }
        }

    }

    /**
     * Each time the page becomes visible, today's start time is stored; hasRedDot in
     * getResourceHandler compares against it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            final Context context = getContext();
            if(context != null) {

                // Storing the start of the day rather than the current time lets the red-dot check
                // be an exact equality for the whole day.
                long currentTime = DateUtils2.getDayStartTime(System.currentTimeMillis());
                PrefsStore.prefs.setLong(context, "enter_daily_page_last_time", currentTime);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws when the same subscriber registers twice, so registration only happens
        // when not already registered.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the handler stops the countdown and any queued grid messages before the views
        // go away.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread; it calls the presenter's showLoading and reloads the banner so
     * a newly saved progress image replaces the draft.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColorFillItemStateChange(DailyModel dailyModel) {
        getPresenter().showLoading();

        if (mDailyRecommendColorFillInfo != null) {
            loadDailyBannerData();
        }
    }

    /**
     * A license change can swap the badge to the pro label or hide it, so the badge is worked out
     * again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LicenseManager.LicenseChangeEvent event) {
        if (event == null) {
            return;
        }
        showVipIcon();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_daily, container, false);
        initView(view);

        return view;
    }

    /**
     * Turns banner taps on or off; an enabled tap loads the full fill info in the background
     * through FillInfoLoadTask, and the result reaches mLoadSourceTaskListener.
     */
    private void setDiffuseViewClickStatus(boolean canClick) {
        if (canClick) {
            mDiffuseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDailyRecommendColorFillInfo != null) {
                        EasyTracker.getInstance().trackEvent("click_month_recommend", null);
                        final FragmentActivity activity = getActivity();

                        String colorFillInfoId = mDailyRecommendColorFillInfo.getId();

                        String urlSvg = mDailyRecommendColorFillInfo.getUrlSvg();

                        boolean canIntoAppStore = activity != null;
                        // A tap does nothing unless the host activity exists and the artwork has
                        // both an SVG URL and an id.
                        boolean allReady = canIntoAppStore & urlSvg != null;

                        if (colorFillInfoId != null && allReady) {

                            FillInfoLoadTask task = new FillInfoLoadTask(activity, mDailyRecommendColorFillInfo, "daily_top");
                            task.listener = mLoadSourceTaskListener;
                            AsyncTaskRunner.executeTask(task);

                        }
                    }
                }

            });
        } else {
            mDiffuseView.setOnClickListener(null);
        }
    }

    @Override
    public void showDailyContent(List<MonthGroup> monthGroup) {
        // A null list and an empty list both count as no data, so the handler shows the
        // no-artworks text.
        mContentList = monthGroup;
        if (mContentList == null || mContentList.size() == 0) {
            mHandler.sendEmptyMessage(DATA_DOWNLOAD_SUCCESS_NO_DATA);
        } else {
            mHandler.sendEmptyMessage(DATA_DOWNLOAD_SUCCESS_WITH_DATA);
        }
    }

    @Override
    public void showDailyRecommendContent(DailyRecommend dailyRecommend) {
        gDebug.debug(" ===> " + dailyRecommend) ;
        // Expects a non-empty list; only its first artwork becomes the banner.
        mDailyRecommendColorFillInfo = dailyRecommend.getColorFillInfoList().get(0);
        if (PrefsStore.isDebugDailyRecommendCountdownEnabled(getActivity())) {
            // 调试，10s 刷新
            mTodayLastTime = 10 * 1000;
        } else {
            // The update time is read as seconds and turned into milliseconds in long arithmetic,
            // for example 3600 gives 3,600,000 ms left.
            mTodayLastTime = dailyRecommend.getUpdateTime() * 1000L;
        }

        // Shows the starting value at once, then starts the per-second ticks.
        mLastTimeView.setText(DateUtils2.formatCountdownTime(mTodayLastTime));
        postDelayUpdateLastTime();
        loadDailyBannerData();
        showVipIcon();
    }

    /**
     * Puts the loading drawable in the banner and replaces any earlier tap action with a call to
     * the presenter's hideLoading.
     */
    public void showDownloadMonthFailed() {
        final FragmentActivity activity = getActivity();

        if(activity != null) {
            DateUtils2.with(activity).load(R.drawable.ic_vector_loading).into(mDiffuseView);
        }

        mDiffuseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().hideLoading();
            }
        });
    }

    /**
     * Empties the grid data before the handler refreshes the adapter and shows the failure text.
     */
    public void showDownloadDailyFailed() {
        mContentList.clear();
        mHandler.sendEmptyMessage(DATA_DOWNLOAD_FAILED);
    }

    /**
     * Picks the badge state. A pro user on an artwork that needs unlocking sees the pro label, and
     * anyone else who has not unlocked it sees the badge with its current drawable. In all other
     * cases the badge is hidden. It returns early until the context, the badge view and the
     * artwork all exist.
     */
    private void showVipIcon() {
        final Context context = getContext();
        if (context == null || mDailyRecommendColorFillInfo == null || ivVip == null) {
            return;
        }
        boolean isHasUnlock = VideoPrefs.getFlag(context, mDailyRecommendColorFillInfo.getId());
        boolean isVip = mDailyRecommendColorFillInfo.isNeedUnlock();
        boolean isVipUser = LicenseManager.getInstance(context).isProOrTestDevice();
        if (isVipUser && isVip) {
            ivVip.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_vector_label_pro));
            ivVip.setVisibility(View.VISIBLE);
        } else if (!isHasUnlock && isVip) {
            ivVip.setVisibility(View.VISIBLE);
        } else {
            ivVip.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the tab entry for this page, using the same icon whether selected or not and a
     * separate animation for each state.
     */
    public static TabLayoutManager.TabItem getResourceHandler(final Context context) {
        return new TabLayoutManager.RedDotTabItem() {
            @Override
            public String getTitle() {
                return context.getResources().getString(R.string.fragment_daily);
            }

            @Override
            public int getIconRes() {
                return R.drawable.ic_vector_icon_daily;
            }

            @Override
            public int getSelectedIconRes() {
                return R.drawable.ic_vector_icon_daily;
            }

            @Override
            public int getSelectedLottieRes() {
                return R.raw.lottie_honor_badge;
            }

            @Override
            public int getLottieRes() {
                return R.raw.lottie_tab_daily;
            }

            @Nullable
            @Override
            public String getSubtitle() {
                return null;
            }

            @Override
            public boolean hasRedDot() {
                // The default 0 never equals a day start, so the dot shows until the page is first
                // seen. After that it stays off until the day start changes.
                long lastTime = PrefsStore.prefs.getLong(context, "enter_daily_page_last_time", 0);
                return lastTime != DateUtils2.getDayStartTime(System.currentTimeMillis());
            }
        };
    }


}
