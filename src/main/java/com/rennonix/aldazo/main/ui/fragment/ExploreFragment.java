/*
 * Builds the explore tab: a daily strip, a challenge row, a greeting-card row and one horizontal
 * row per explore group, all filled from data the bound ExplorePresenter pushes in through the
 * HomeView callbacks. Explore group results are not drawn directly: showExploreContent and
 * showDownloadExploreFailed post codes to mHandler, whose handler calls updateData to rebuild the
 * rows. A daily recommendation result starts a one-second countdown on ExploreHandler. When it
 * reaches zero, loadNewDailyRecommend calls the presenter and resets the gift item. Refresh taps,
 * taps on the empty view and DailyModel events from EventBus make the same presenter call as
 * initView.
 */
package com.rennonix.aldazo.main.ui.fragment;

import org.greenrobot.eventbus.EventBus;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.rennonix.aldazo.main.model.ChallengeInfo;
import com.rennonix.aldazo.main.model.ChallengeStyleInfo;
import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.DailyRecommend;
import com.rennonix.aldazo.main.model.ExploreGroup;
import com.rennonix.aldazo.main.model.LocalGreetingCardItemInfo;
import com.rennonix.aldazo.main.model.MonthGroup;
import com.rennonix.aldazo.main.model.PictureItemInfo;
import com.rennonix.aldazo.main.ui.activity.ChallengeActivity;
import com.rennonix.aldazo.main.ui.activity.ChallengeDetailActivity;
import com.rennonix.aldazo.main.ui.activity.DailyActivity;
import com.rennonix.aldazo.main.ui.activity.ExploreDetailsActivity;
import com.rennonix.aldazo.main.ui.activity.GreetingCardActivity;
import com.rennonix.aldazo.main.ui.activity.MainActivity;
import com.rennonix.aldazo.main.ui.adapter.ChallengeAdapter;
import com.rennonix.aldazo.main.ui.adapter.ColorDividerItemDecoration;
import com.rennonix.aldazo.main.ui.adapter.ExploreContentAdapter;
import com.rennonix.aldazo.main.ui.adapter.ExploreDailyAdapter;
import com.rennonix.aldazo.main.ui.adapter.GreetingCardAdapter;
import com.rennonix.aldazo.main.ui.presenter.ExplorePresenter;
import com.rennonix.aldazo.main.ui.view.ScrollRecyclerView;

import daily.color.paint.R;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.main.PrefsStore;
import app.main.RemoteFlags;
import app.main.glide.DateUtils2;
import app.challenge.GreetingCardController;
import app.model.extra.DailyModel;
import app.view.contract.ProgressIndicatorView;
import app.view.contract.HomeView;
import app.common.core.ui.mvp.annotation.PresenterBinding;
import app.core.ThemeHelper;
import app.core.ThinkLog;
import app.store.tabs.TabLayoutManager;
import app.tracking.EasyTracker;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * The annotation binds ExplorePresenter to this fragment, and getPresenter() returns it; as a
 * HomeView, the fragment only receives data and switches views, while loading stays in the
 * presenter.
 */
@PresenterBinding(ExplorePresenter.class)
public class ExploreFragment extends BaseFragment<ProgressIndicatorView> implements HomeView {

    public static final ThinkLog gDebug = ThinkLog.forClass(ExploreFragment.class);
    /**
     * Caps how many pictures of the first month group the daily strip takes; pictures are paired
     * two per column, so 8 gives at most four columns plus a possible gift column in front.
     */
    public static final int DEFAULT_SHOW_DAILY_COUNT = 8;

    /**
     * Codes 0 to 2 are handled by mHandler; MSG_COUNTDOWN_FLAG is handled only by ExploreHandler,
     * so the two handlers never share a code.
     */
    public static final int DATA_DOWNLOAD_SUCCESS_WITH_DATA = 0;
    public static final int DATA_DOWNLOAD_FAILED = 1;
    public static final int DATA_DOWNLOAD_SUCCESS_NO_DATA = 2;
    public static final int MSG_COUNTDOWN_FLAG = 3;
    /**
     * Goes between the daily title and the month name; initDailyMonthView colours it together with
     * the month.
     */
    private static final String DOT_SEPARATOR = " / ";

    public RecyclerView mRvDaily;
    public AppCompatTextView mTvDailyMonth;

    public LinearLayout mDetailsLayout;
    public RelativeLayout mEmptyView;
    public ProgressBar mDownloading;
    public TextView mDownloadFail;
    public AppCompatTextView mTvRefresh;

    public View mVChallengeTitleContainer;
    public RecyclerView mRvChallenge;
    public AppCompatTextView mTvChallengeMore;

    public View mVGreetingTitleContainer;
    public AppCompatTextView mTvGreetingCardTitle;
    public AppCompatTextView mTvGreetingCardMore;
    public RecyclerView mRvGreetingCard;

    /**
     * Groups that updateData draws; showExploreContent replaces the whole list and
     * showDownloadExploreFailed clears it.
     */
    public List<ExploreGroup> mContentList = new ArrayList<>();

    // ========== Daily Timing 计时器 ==========
    public TextView mLastTimeView;                   // 每日推荐计时器
    /**
     * Milliseconds left on the daily recommendation countdown; each tick of updateDailyTiming
     * subtracts 1000.
     */
    public long mTodayLastTime;
    /**
     * Created lazily by showNetworkErrorState or startDelayUpdateLastTime; onDestroy clears its
     * queue and drops it.
     */
    public ExploreHandler mExploreHandler;
    // ========== Daily Timing 计时器 ==========

    public static
    @NonNull
    TabLayoutManager.TabItem getResourceHandler(final Context context) {
        // The returned tab item reads its title from the context on each call, so the context
        // given here must outlive the tab.
        return new TabLayoutManager.SubtitleTabItem() {
            @Override
            public int getIconRes() {
                return R.drawable.ic_vector_icon_explore;
            }

            @Override
            public String getTitle() {
                return context.getResources().getString(R.string.fragment_explore);
            }

            @Override
            public int getSelectedIconRes() {
                return R.drawable.ic_vector_icon_explore;
            }

            @Override
            @Nullable
            public String getSubtitle() {
                return null;
            }

            @Override
            public int getLottieRes() {
                // A remote flag chooses between the festival animation and the regular tab
                // animation.
                if (RemoteFlags.isShouldShowTabFestivalStyle()) {
                    return R.raw.lottie_tab_explore_christmas;
                } else {
                    return R.raw.lottie_tab_explore;
                }
            }
        };
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DATA_DOWNLOAD_SUCCESS_WITH_DATA:
                    mEmptyView.setVisibility(View.GONE);
                    updateData();
                    break;
                case DATA_DOWNLOAD_FAILED: {
                    // Without a context, the message text keeps its old value, but the visibility
                    // changes below still happen.
                    Context context = getContext();
                    if (null != context) {
                        // The tap-to-refresh string is parsed as HTML, so markup in the resource
                        // is rendered.
                        mDownloadFail.setText(Html.fromHtml(context.getString(R.string.msg_tap_fresh)));
                    }
                    updateData();
                    mEmptyView.setVisibility(View.VISIBLE);
                    mDownloading.setVisibility(View.GONE);
                    mDownloadFail.setVisibility(View.VISIBLE);
                }
                break;
                case DATA_DOWNLOAD_SUCCESS_NO_DATA: {
                    Context context = getContext();
                    if (null != context) {
                        mDownloadFail.setText(context.getString(R.string.msg_no_artworks));
                    }
                    mEmptyView.setVisibility(View.VISIBLE);
                    updateData();
                    mDownloading.setVisibility(View.GONE);
                    mDownloadFail.setVisibility(View.VISIBLE);
                }
                break;

                default:
                    break;
            }
        }
    };

    @SuppressLint("SetTextI18n")
    private void initView(@NonNull View rootView) {
        View mainContainer = rootView.findViewById(R.id.nsv_explore_container);
        // The festival flag swaps the whole scroll container background.
        if (RemoteFlags.isShouldShowChristmasLoadingStyle()) {
            // 圣诞样式时，加载中背景为圣诞 背景
            mainContainer.setBackgroundResource(R.drawable.pic_color_fill_christmas_bg);
        }
        mDetailsLayout = rootView.findViewById(R.id.ll_container);
        mEmptyView = rootView.findViewById(R.id.rl_empty_view);
        mDownloading = rootView.findViewById(R.id.pb_data_load);
        mDownloadFail = rootView.findViewById(R.id.tv_download_failed);
        mTvRefresh = rootView.findViewById(R.id.tv_explore_refresh);

        mRvDaily = rootView.findViewById(R.id.rv_daily);
        mTvDailyMonth = rootView.findViewById(R.id.tv_daily_month);
        // Kept local because only its click listener needs it.
        AppCompatTextView mTvDailyMore = rootView.findViewById(R.id.tv_daily_more);
        mLastTimeView = rootView.findViewById(R.id.tv_countdown_time);

        mVChallengeTitleContainer = rootView.findViewById(R.id.rl_explore_challenge_title_container);
        mVGreetingTitleContainer = rootView.findViewById(R.id.rl_explore_greeting_card_title_container);

        mRvGreetingCard = rootView.findViewById(R.id.rv_explore_greeting_card);
        mTvGreetingCardTitle = rootView.findViewById(R.id.tv_explore_greeting_card_title);
        mTvGreetingCardMore = rootView.findViewById(R.id.tv_explore_greeting_card_more);

        mRvChallenge = rootView.findViewById(R.id.rv_explore_challenge);
        mTvChallengeMore = rootView.findViewById(R.id.tv_explore_challenge_more);

        // Placeholder until showDailyRecommendContent writes the real remaining time.
        mLastTimeView.setText("23:59:59");
        // Refresh shows the spinner, hides its own button, then asks the presenter again;
        // showNetworkErrorState makes the button visible again if the retry fails.
        mTvRefresh.setOnClickListener(v -> {
            if (mDownloading != null) {
                mDownloading.setVisibility(View.VISIBLE);
            }
            if (mDownloadFail != null) {
                mDownloadFail.setVisibility(View.VISIBLE);
            }
            v.setVisibility(View.GONE);
            // prepare load
            getPresenter().hideProgress();
        });

        mTvDailyMore.setOnClickListener(v -> {
            Context context = getContext();
            if (context == null) {
                return;
            }
            DailyActivity.start(context);
        });

        initDailyList();

        mTvGreetingCardMore.setOnClickListener(v -> {
            Context context = getContext();
            if (context == null) {
                return;
            }
            // 点击 More，数据统计
            EasyTracker.getInstance().trackEvent("greeting_card_click_more", null);
            GreetingCardActivity.start(context);
        });

        mTvChallengeMore.setOnClickListener(v -> {
            Context context = getContext();
            if (context == null) {
                return;
            }
            ChallengeActivity.start(context);
        });

        // Tapping the empty view makes the same presenter call as refresh, but leaves the spinner
        // and text as they are.
        mEmptyView.setOnClickListener(v -> getPresenter().hideProgress());

        getPresenter().hideProgress();
    }

    /**
     * The daily strip starts with an empty adapter; showDailyContent and showDailyRecommendContent
     * later fill it in place.
     */
    private void initDailyList() {
        if (null == mRvDaily) {
            return;
        }

        Context context = getContext();
        if (null == context) {
            return;
        }

        mRvDaily.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        RecyclerView.ItemAnimator animator = mRvDaily.getItemAnimator();
        // Turning change animations off makes notifyItemChanged(0) on the gift column redraw it
        // without the cross-fade.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        // 8 dp spacing between columns, converted to pixels for the current screen density.
        int margin = ThemeHelper.dpToPx(context, 8);
        mRvDaily.addItemDecoration(new ColorDividerItemDecoration(LinearLayoutManager.HORIZONTAL, margin, 1));
        // Both picture and gift taps reach onItemClick; they act only when the host is
        // MainActivity and are reported with the source "daily_top".
        mRvDaily.setAdapter(new ExploreDailyAdapter(new ArrayList<ExploreDailyAdapter.DailyItem>(), new DailyItemClickHandler() {
            @Override
            public void onItemClick(@NonNull ColorFillInfo item) {
                FragmentActivity activity = getActivity();
                if (activity instanceof MainActivity) {
                    itemClickAction((MainActivity) activity, item, "daily_top");
                }
            }
        }));
    }

    /**
     * Builds the title "<daily> / <month>" and colours everything from the end of the daily name
     * on. For example, "Daily" and "May" give "Daily / May", and the span covers positions 5 to
     * 11, which is " / May".
     */
    private void initDailyMonthView(@NonNull String month) {
        Context context = getContext();
        if (null == context) {
            return;
        }

        if (null == mTvDailyMonth) {
            return;
        }

        String dailyName = getString(R.string.fragment_daily);
        SpannableString titleString = new SpannableString(dailyName + DOT_SEPARATOR + month);
        titleString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.novice_guide_mask_hint_color)), dailyName.length(), titleString.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvDailyMonth.setText(titleString);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_explore, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers only once, so a second onCreate on the same instance does not fail; onDestroy
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // After unregistering, every pending countdown tick and delayed error view is dropped, so
        // nothing runs against a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (null != mExploreHandler) {
            mExploreHandler.removeCallbacksAndMessages(null);
            mExploreHandler = null;
        }
    }

    @Override
    public void onActive() {
        super.onActive();
        // Records a bottom-tab click each time this tab becomes active.
        EasyTracker.getInstance().trackEvent("click_bottom_tab", EasyTracker.ParameterMaps.createSingleValueMap("explore"));
    }

    @Override
    public void showExploreContent(List<ExploreGroup> list) {
        mContentList = list;
        boolean isEmptyList = list == null || list.size() == 0;

        if (!isEmptyList) {
            mHandler.sendEmptyMessage(DATA_DOWNLOAD_SUCCESS_WITH_DATA);
        } else {
            mHandler.sendEmptyMessage(DATA_DOWNLOAD_SUCCESS_NO_DATA);
        }
    }

    @Override
    public void showDailyContent(@NonNull List<MonthGroup> monthGroupList) {
        if (null == mRvDaily) {
            return;
        }

        if (monthGroupList.isEmpty()) {
            return;
        }

        MonthGroup mSelectedMonthGroup = monthGroupList.get(0);
        if (null == mSelectedMonthGroup) {
            return;
        }

        List<ColorFillInfo> colorFillInfoList = mSelectedMonthGroup.mColorFillInfos;
        if (null == colorFillInfoList || colorFillInfoList.isEmpty()) {
            return;
        }

        initDailyMonthView(mSelectedMonthGroup.mTitle);

        RecyclerView.Adapter<?> adapter = mRvDaily.getAdapter();
        if (adapter instanceof ExploreDailyAdapter) {
            List<ExploreDailyAdapter.DailyItem> dailyList = new ArrayList<>();
            final int count = Math.min(DEFAULT_SHOW_DAILY_COUNT, colorFillInfoList.size());
            for (int i = 0; i < count; i += 2) {
                ColorFillInfo info1 = colorFillInfoList.get(i);
                int index = i + 1;
                ColorFillInfo info2 = (index < count) ? colorFillInfoList.get(index) : null;
                List<ColorFillInfo> list = new ArrayList<>();
                if (null != info1) {
                    list.add(info1);
                }

                if (null != info2) {
                    list.add(info2);
                }

                dailyList.add(new ExploreDailyAdapter.DailyNormalItem(list));
            }

            ExploreDailyAdapter dailyAdapter = (ExploreDailyAdapter) adapter;
            // 保留已有的每日推荐项
            if (dailyAdapter.getData().size() > 0) {
                ExploreDailyAdapter.DailyItem dailyItem = dailyAdapter.getData().get(0);
                if (dailyItem instanceof ExploreDailyAdapter.DailyGiftItem) {
                    dailyList.add(0, dailyItem);
                }
            }

            dailyAdapter.setData(dailyList);
        }
    }

    /**
     * 显示每日推荐数据并开始倒计时
     */
    @Override
    public void showDailyRecommendContent(@NonNull DailyRecommend data) {
        if (null == mRvDaily) {
            return;
        }

        if (data.getColorFillInfoList() == null) {
            return;
        }

        ColorFillInfo item = data.getColorFillInfoList().get(0);
        if (null == item) {
            return;
        }

        boolean isInsertDailyRecommendDone = false;
        RecyclerView.Adapter<?> adapter = mRvDaily.getAdapter();
        if (adapter instanceof ExploreDailyAdapter) {
            ExploreDailyAdapter dailyAdapter = (ExploreDailyAdapter) adapter;
            if (dailyAdapter.getData().size() > 0) {
                ExploreDailyAdapter.DailyItem dailyItem = dailyAdapter.getData().get(0);
                if (dailyItem instanceof ExploreDailyAdapter.DailyGiftItem) {
                    ExploreDailyAdapter.DailyGiftItem dailyRecommendItem = (ExploreDailyAdapter.DailyGiftItem) dailyItem;
                    // update item
                    dailyRecommendItem.info = item;
                    // notify item changed
                    adapter.notifyItemChanged(0);
                    isInsertDailyRecommendDone = true;
                }
            }

            // The strip scrolls back to the start so the newly inserted column is in view.
            if (!isInsertDailyRecommendDone) {
                // insert daily recommend
                dailyAdapter.getData().add(0, new ExploreDailyAdapter.DailyGiftItem(item));
                adapter.notifyItemInserted(0);
                mRvDaily.scrollToPosition(0);
            }
        }

        if (null != mLastTimeView) {
            FragmentActivity activity = getActivity();
            // A debug preference forces a 10-second countdown instead of the server's update time.
            if (PrefsStore.isDebugDailyRecommendCountdownEnabled(activity)) {
                mTodayLastTime = 10 * 1000;// 10 秒，测试使用
            } else {
                mTodayLastTime = data.getUpdateTime() * 1000L;
            }
            mLastTimeView.setText(DateUtils2.formatCountdown(mTodayLastTime));
        }

        // 开始计时，倒计时当前每日推荐
        startDelayUpdateLastTime();
    }

    @Override
    public void showChallengeList(@NonNull List<ChallengeInfo> challengeItems) {
        updateChallengeList(challengeItems);
    }

    @Override
    public void showGreetingCardList(@NonNull String mBasePath, @Nullable String title, @NonNull List<PictureItemInfo> pictureItems, @NonNull List<LocalGreetingCardItemInfo> localItems) {
        // The title changes only when a non-empty one is given; otherwise the layout's text stays.
        if (null != mTvGreetingCardTitle && !TextUtils.isEmpty(title)) {
            mTvGreetingCardTitle.setText(title);
        }
        updateGreetingCardList(mBasePath, pictureItems, localItems);
    }

    @Override
    public void completeAllRequest() {
        if (null == mEmptyView) {
            return;
        }
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void showNetworkErrorState() {
        if (null == mExploreHandler) {
            mExploreHandler = new ExploreHandler(this);
        } else {
            mExploreHandler.removeCallbacksAndMessages(null);
        }

        mExploreHandler.postDelayed(() -> {
            if (null == mEmptyView) {
                return;
            }

            mEmptyView.setVisibility(View.VISIBLE);

            if (null != mDownloading) {
                mDownloading.setVisibility(View.GONE);
            }

            if (null != mDownloadFail) {
                mDownloadFail.setVisibility(View.GONE);
            }

            if (null != mTvRefresh) {
                mTvRefresh.setVisibility(View.VISIBLE);
            }

        }, 500);
    }

    /**
     * Removes every group row, then inflates one row per group with a title, a "more" container
     * and a horizontal list. The rows are removed even when the fragment has no activity, leaving
     * the area empty.
     */
    private void updateData() {
        mDetailsLayout.removeAllViews();
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(activity);
        TextView mBottomTip = null;
        for (final ExploreGroup group : mContentList) {
            View itemContentView = inflater.inflate(R.layout.item_explore_item, null, false);
            ((TextView) itemContentView.findViewById(R.id.tv_title)).setText(group.getGroupTitle());
            LinearLayout moreContainer = itemContentView.findViewById(R.id.ll_more_container);
            // Overwritten on every pass, so after the loop it holds the bottom tip of the last
            // row.
            mBottomTip = itemContentView.findViewById(R.id.tv_bottom_tip);
            moreContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping "more" reports the group id and opens the group's details screen,
                    // but only while an activity is attached.
                    EasyTracker.getInstance().trackEvent("click_explore_more", EasyTracker.ParameterMaps.createSingleValueMap(String.valueOf(group.getGroupId())));

                    MainActivity mainActivity = (MainActivity) getActivity();
                    if (null != mainActivity) {
                        ExploreDetailsActivity.start(mainActivity, group);
                    }
                }
            });
            ScrollRecyclerView rvExplore = itemContentView.findViewById(R.id.rv_explore);
            rvExplore.setHasFixedSize(true);
            rvExplore.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            ExploreContentAdapter adapter = new ExploreContentAdapter(activity);
            // Picture taps go through ContentItemClickHandler, which opens the picture with the
            // source "explore".
            adapter.setOnItemClickListener(new ContentItemClickHandler() {
            });
            rvExplore.setAdapter(adapter);

            // Each row shows at most five pictures. For example, a group of 8 shows items 0 to 4,
            // and a group of 3 shows all of them. subList is a view onto the group's own list.
            adapter.setData(group.getColorFillInfoList().size() >= 5 ? group.getColorFillInfoList().subList(0, 5) : group.getColorFillInfoList());

            mDetailsLayout.addView(itemContentView);
        }

        // 多于一组 explore list 时显示底部提示
        if (mContentList.size() > 1 && mBottomTip != null) {
            mBottomTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the challenge screen by id alone; a challenge with an empty id does nothing on tap.
     */
    public static void openChallengeDetail(Context context, View view, ChallengeAdapter.ChallengeItem item, int position) {
        if (TextUtils.isEmpty(item.challenge.getChallenge_id())) {
            return;
        }
        ChallengeDetailActivity.start(context, item.challenge.getChallenge_id());
    }

    /**
     * An empty list hides the whole challenge section. "More" is shown only with two or more
     * challenges. Null entries are skipped, and each challenge's style images are fetched ahead of
     * time. An existing adapter only gets new data, which keeps the row's scroll position.
     */
    private void updateChallengeList(@NonNull List<ChallengeInfo> challengeInfo) {
        Context context = getContext();
        if (null == context) {
            return;
        }
        if (challengeInfo.isEmpty()) {
            if (null != mVChallengeTitleContainer) {
                mVChallengeTitleContainer.setVisibility(View.GONE);
            }
            return;
        }
        if (null != mVChallengeTitleContainer) {
            mVChallengeTitleContainer.setVisibility(View.VISIBLE);
        }

        if (null != mTvChallengeMore) {
            mTvChallengeMore.setVisibility(challengeInfo.size() > 1 ? View.VISIBLE : View.GONE);
        }

        if (null == mRvChallenge) {
            return;
        }

        // A layout manager is installed only the first time, so a refresh keeps the scroll position.
        if (mRvChallenge.getLayoutManager() == null) {
            mRvChallenge.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }

        // The decoration is added only once; otherwise every refresh would stack another 8 dp
        // spacing.
        if (mRvChallenge.getItemDecorationCount() == 0) {
            int margin = ThemeHelper.dpToPx(context, 8);
            mRvChallenge.addItemDecoration(new ColorDividerItemDecoration(LinearLayoutManager.HORIZONTAL, margin, 1));
        }

        List<ChallengeAdapter.ChallengeItem> items = new ArrayList<>();
        for (ChallengeInfo info : challengeInfo) {
            if (info == null) {
                continue;
            }
            items.add(new ChallengeAdapter.ChallengeItem(info));

            // cache bg
            cacheChallengeBottomBitmap(context, info.getStyle_info());
        }

        RecyclerView.Adapter<?> adapter = mRvChallenge.getAdapter();
        if (adapter instanceof ChallengeAdapter) {
            ((ChallengeAdapter) adapter).setData(items);
        } else {
            mRvChallenge.setAdapter(new ChallengeAdapter(R.layout.item_explore_challenge, items, (view, item, position) -> {
                openChallengeDetail(context, view, item, position);
            }));
        }
    }

    /**
     * Loads the bottom and top layer images through Glide into targets that only log success, so
     * the images are fetched before the challenge screen needs them. Disk caching is off, so no
     * disk copy is written. An empty URL skips that layer.
     */
    private void cacheChallengeBottomBitmap(@NonNull Context context, @Nullable ChallengeStyleInfo styleInfo) {
        if (null == styleInfo) {
            return;
        }

        if (!TextUtils.isEmpty(styleInfo.getBg_layer_bottom())) {
            DateUtils2.glideWith(context).load(styleInfo.getBg_layer_bottom()).diskCacheStrategy(DiskCacheStrategy.NONE).into(new CustomTarget() {
                @Override
                public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                    gDebug.info("Explore cache challenge bottom bg success");
                }

                @Override
                public void onLoadCleared(@Nullable Drawable errorDrawable) {
                }
            });
        }

        if (!TextUtils.isEmpty(styleInfo.getBg_layer_top())) {
            DateUtils2.glideWith(context).load(styleInfo.getBg_layer_top()).diskCacheStrategy(DiskCacheStrategy.NONE).into(new CustomTarget() {
                @Override
                public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                    gDebug.info("Explore cache challenge bottom top bg success");
                }

                @Override
                public void onLoadCleared(@Nullable Drawable errorDrawable) {
                }
            });
        }
    }

    /**
     * An empty picture list hides the section. localItems is read at the same index as
     * pictureItems, so it must be at least as long. A pair with a null on either side is skipped.
     * The adapter and its spacing are created once; later calls only replace the data.
     */
    private void updateGreetingCardList(@NonNull String mBasePath, @NonNull List<PictureItemInfo> pictureItems, @NonNull List<LocalGreetingCardItemInfo> localItems) {
        Context context = getContext();
        if (null == context) {
            return;
        }
        if (pictureItems.isEmpty()) {
            if (null != mVGreetingTitleContainer) {
                mVGreetingTitleContainer.setVisibility(View.GONE);
            }
            return;
        }

        if (null != mVGreetingTitleContainer) {
            mVGreetingTitleContainer.setVisibility(View.VISIBLE);
        }

        if (null != mTvGreetingCardMore) {
            mTvGreetingCardMore.setVisibility(pictureItems.size() > 1 ? View.VISIBLE : View.GONE);
        }

        if (null == mRvGreetingCard) {
            return;
        }

        // A layout manager is installed only the first time, so a refresh keeps the scroll position.
        if (mRvGreetingCard.getLayoutManager() == null) {
            mRvGreetingCard.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }

        List<GreetingCardAdapter.CardItem> items = new ArrayList<>();

        // One base value from 3000 to 12999 is drawn per refresh. Each card then gets base minus a
        // random amount below half the base; for example, a base of 5000 gives each card a value
        // from 2501 to 5000.
        int score = 3000 + ThreadLocalRandom.current().nextInt(10000);
        int showCount = pictureItems.size();

        ColorFillInfo src, dst;// NOSONAR
        PictureItemInfo pic;
        LocalGreetingCardItemInfo local;
        for (int i = 0; i < showCount; i++) {
            pic = pictureItems.get(i);
            local = localItems.get(i);
            if ((null != pic) && (null != local)) {

                src = DateUtils2.buildPicturePath(mBasePath, pic);

                int addScore = ThreadLocalRandom.current().nextInt(score / 2);
                dst = src;// NOSONAR
                items.add(new GreetingCardAdapter.CardItem(pic, dst, score - addScore, local.isHasCompleted()));
            }
        }

        RecyclerView.Adapter<?> adapter = mRvGreetingCard.getAdapter();
        if (adapter instanceof GreetingCardAdapter) {
            ((GreetingCardAdapter) adapter).setData(items);
        } else {
            int margin = ThemeHelper.dpToPx(context, 8);
            mRvGreetingCard.addItemDecoration(new ColorDividerItemDecoration(LinearLayoutManager.HORIZONTAL, margin, 1));
            mRvGreetingCard.setAdapter(new GreetingCardAdapter(R.layout.item_explore_greeting_card, items, cardItem -> {
                // Card taps go to GreetingCardController with the current activity, which can be
                // null if the fragment is detached.
                GreetingCardController.getInstance().onCardClicked(getActivity(), cardItem);
            }));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColorFillItemStateChange(DailyModel event) {
        getPresenter().hideProgress();
    }

    // ========== Daily Timing 计时器相关方法 ==========

    private void startDelayUpdateLastTime() {
        if (null == mExploreHandler) {
            mExploreHandler = new ExploreHandler(this);
        } else {
            mExploreHandler.removeMessages(MSG_COUNTDOWN_FLAG);
        }

        mExploreHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN_FLAG, 1000);
    }

    /**
     * 每秒倒计时  更新Explore Daily 的每日推荐时间
     */
    private void updateDailyTiming() {
        if (null == mLastTimeView) {
            return;
        }

        if (mTodayLastTime <= 0) {
            // 当发现计时器剩余时间为0的时候拉取新的每日推荐数据
            mTodayLastTime = 0;
            // The handler is never null here, because this method runs only from a message on it.
            mExploreHandler.removeCallbacksAndMessages(null);
            loadNewDailyRecommend();
            mLastTimeView.setText(DateUtils2.formatCountdown(mTodayLastTime));
        } else {
            mTodayLastTime -= 1000;
            mLastTimeView.setText(DateUtils2.formatCountdown(mTodayLastTime));
            startDelayUpdateLastTime();
        }
    }

    /**
     * Static, with only a weak reference to the fragment, so queued ticks do not keep a destroyed
     * fragment alive; a tick that arrives after the fragment is collected is dropped. It runs on
     * the main looper and also carries the delayed error-view runnable.
     */
    public static class ExploreHandler extends Handler {

        public final WeakReference<ExploreFragment> fragmentRef;

        public ExploreHandler(@NonNull ExploreFragment fragment) {
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            if (null == fragmentRef || null == fragmentRef.get()) {
                return;
            }

            switch (msg.what) {
                case MSG_COUNTDOWN_FLAG:
                    fragmentRef.get().updateDailyTiming();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 拉取新的每日推荐数据
     */
    private void loadNewDailyRecommend() {
        // Calls the presenter, then clears the gift column through the adapter so the stale
        // recommendation is not shown while a new one loads.
        getPresenter().showProgress();
        if (null == mRvDaily) {
            return;
        }

        RecyclerView.Adapter<?> adapter = mRvDaily.getAdapter();
        if (adapter instanceof ExploreDailyAdapter) {
            ((ExploreDailyAdapter) adapter).resetGiftItem();
        }
    }

    public void showDownloadExploreFailed() {
        // Clearing first makes updateData draw no group rows before the failure message appears.
        mContentList.clear();
        mHandler.sendEmptyMessage(DATA_DOWNLOAD_FAILED);
    }

    /**
     * Taps in the daily strip, handed on by ExploreDailyAdapter: a picture and the daily
     * recommendation both open the picture.
     */
    public abstract static class DailyItemClickHandler implements ExploreDailyAdapter.DailyItemListener {
        /**
         * Subclasses decide what a tap does; picture taps and gift taps both end up here with the
         * picture to open.
         */
        public abstract void onItemClick(@NonNull ColorFillInfo item);

        public void handleClickNormalItem(@NonNull ColorFillInfo item) {
            onItemClick(item);
        }

        public void handleClickGiftItem(@NonNull ColorFillInfo item) {
            onItemClick(item);
        }
    }

    /**
     * Taps on a picture of an explore group row, handed on by ExploreContentAdapter: the picture
     * opens as it does from the group's details screen.
     */
    public class ContentItemClickHandler implements ExploreContentAdapter.ContentItemClickListener {
        public void onClicked(@NonNull ColorFillInfo info) {
            // Acts only when the host is MainActivity, reporting the tap with the source
            // "explore".
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity) {
                itemClickAction((MainActivity) activity, info, "explore");
            }
        }
    }
    // ========== Daily Timing 计时器相关方法 ==========

}
