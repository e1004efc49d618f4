/*
 * Displays one challenge's sessions as a paged, scaled picture carousel, with a horizontal level
 * strip kept in step with it and one action button. The presenter loads the challenge detail and
 * hands it to showChallengeDetail. That method paints the backgrounds and starts a background
 * task. The task marks a session completed when a saved drawing with the same picture id exists,
 * and when it finishes it syncs local session state and rebuilds both lists. A page change or a
 * level tap leads to handlePictureItemSelected, which moves the level highlight and sets the
 * button. A click opens a plot dialog or the coloring screen, then posts a ColorFillModel event;
 * this activity receives that event and reloads.
 */
package com.rennonix.aldazo.main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.rennonix.aldazo.common.ui.activity.CBBaseActivity;
import com.rennonix.aldazo.main.model.ChallengeItemInfo;
import com.rennonix.aldazo.main.model.ChallengeSessionInfo;
import com.rennonix.aldazo.main.model.ChallengeStyleInfo;
import com.rennonix.aldazo.main.model.LocalChallengeInfo;
import com.rennonix.aldazo.main.model.LocalChallengeItemInfo;
import com.rennonix.aldazo.main.model.LocalChallengeSessionInfo;
import com.rennonix.aldazo.main.model.PicDrawInfo;
import com.rennonix.aldazo.main.model.PictureItemInfo;
import com.rennonix.aldazo.main.ui.adapter.ChallengeDetailLevelAdapter;
import com.rennonix.aldazo.main.ui.adapter.ChallengeDetailPictureAdapter;
import com.rennonix.aldazo.main.ui.dialog.ChallengePrefixPlotDialogFragment;
import com.rennonix.aldazo.main.ui.dialog.ChallengeSuffixPlotDialogFragment;
import com.rennonix.aldazo.main.ui.presenter.ChallengeDetailPresenter;
import com.leochuan.CenterSnapHelper;
import com.leochuan.ScaleLayoutManager;
import com.leochuan.ViewPagerLayoutManager;

import app.main.PrefsStore;
import app.main.glide.DateUtils2;
import app.challenge.ChallengeManager;
import app.drawinfo.PicDrawInfoDao;
import app.model.extra.ColorFillModel;
import app.challenge.ui.LocalChallengeCompletionUpdater;
import app.view.contract.MessageView;
import app.view.contract.ChallengeDetailView;
import app.coloring.util.GsonHelper;
import app.core.ThinkLog;
import app.core.AsyncTaskRunner;
import app.remoteconfig.DefaultRemoteConfigController;
import app.common.core.ui.mvp.annotation.PresenterBinding;

import daily.color.paint.R;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@PresenterBinding(ChallengeDetailPresenter.class)
public final class ChallengeDetailActivity extends CBBaseActivity<MessageView> implements ChallengeDetailView {

    public static final ThinkLog gDebug = ThinkLog.forClass(ChallengeDetailActivity.class);

    /**
     * Key for the intent extra read in onCreate; start() is what fills it.
     */
    public static final String EXTRA_CHALLENGE_ID = "challenge_id";
    /**
     * Used only as the saved-state bundle key for the current page, never as an intent extra.
     */
    public static final String EXTRA_CURRENT_ITEM_INDEX = "current_item_index";

    /**
     * Only the challenge id is passed; the starting page is worked out in onCreate from local
     * session progress.
     */
    public static void start(@NonNull Context context, @NonNull String challengeId) {
        Intent intent = new Intent(context, ChallengeDetailActivity.class);
        intent.putExtra(EXTRA_CHALLENGE_ID, challengeId);
        context.startActivity(intent);
    }

    /**
     * Created on the first network error and reused afterwards, so only one delayed error runnable
     * is pending at a time.
     */
    @Nullable
    public MainThreadHandler mHandler;

    /**
     * At most one task is referenced here; each new detail result cancels the previous one through
     * releaseCheckLocalPictureTask.
     */
    public CheckLocalPictureTask mCheckLocalPictureTask;

    public String mChallengeId;

    /**
     * Set only on a fresh start, not when state is restored; the first adapter setup scrolls both
     * lists to this index.
     */
    public int mInitialItemIndex;
    /**
     * Follows the pager's selected page and is saved in onSaveInstanceState, so a reload with an
     * existing adapter returns to this page.
     */
    public int mCurrentItemIndex;

    public View mVContainer;
    public AppCompatImageView mIvBottomBg;

    public View mVStateContainer;
    public ProgressBar mPbLoading;
    public AppCompatTextView mTvLoading;
    public AppCompatTextView mTvRefresh;

    /**
     * Runs on the main thread, so the presenter call and the view updates that follow stay on the
     * UI thread. handleClickPictureItem posts this same event, so every click here also triggers a
     * reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColorFillItemStateChanged(@NonNull ColorFillModel event) {
        getPresenter().requestChallengeDetail(mChallengeId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any presenter request, so events posted while the first load runs are
        // already received; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_challenge_detail);

        Intent intent = getIntent();
        if (intent != null) {
            mChallengeId = intent.getStringExtra(EXTRA_CHALLENGE_ID);
        }

        // After recreation the saved page index is used and the initial index is left at zero.
        if (savedInstanceState != null) {
            mCurrentItemIndex = savedInstanceState.getInt(EXTRA_CURRENT_ITEM_INDEX, 0);
        } else {
            int initialItemIndex = 0;
            ChallengeManager challengeManager = ChallengeManager.getInstance();
            if (!TextUtils.isEmpty(mChallengeId)) {
                List<LocalChallengeSessionInfo> sessionInfoList = challengeManager.getLocalChallengeSessionInfos(this, mChallengeId);
                if (!sessionInfoList.isEmpty()) {
                    int size = sessionInfoList.size();
                    // Picks the first non-null, not-yet-completed session that is not the last
                    // one. With sessions [done, open, open] the result is 1. With [done, done,
                    // open] the only open session is last, so it is skipped and the index stays 0.
                    for (int i = 0; i < size; i++) {
                        LocalChallengeSessionInfo sessionInfo = sessionInfoList.get(i);
                        if (sessionInfo == null) {
                            continue;
                        }
                        if (sessionInfo.isHasCompleted()) {
                            continue;
                        }

                        if (i == sessionInfoList.size() - 1) {
                            continue;
                        }

                        initialItemIndex = i;
                        break;
                    }
                }
            }
            mInitialItemIndex = initialItemIndex;
        }

        mVContainer = findViewById(R.id.cl_challenge_detail_container);
        mIvBottomBg = findViewById(R.id.iv_challenge_detail_bottom_bg);
        mVStateContainer = findViewById(R.id.ll_challenge_detail_state_container);
        mPbLoading = findViewById(R.id.pb_challenge_detail_loading);
        mTvLoading = findViewById(R.id.tv_challenge_detail_loading);
        mTvRefresh = findViewById(R.id.tv_challenge_detail_refresh);
        AppCompatImageView ivBack = findViewById(R.id.iv_challenge_detail_back);
        mTvTitle = findViewById(R.id.tv_challenge_detail_title);
        mRvLevel = findViewById(R.id.rv_challenge_detail_level);
        mRvPicture = findViewById(R.id.rv_challenge_detail_picture);
        mTvLevel = findViewById(R.id.tv_challenge_detail_level);
        mTvChallenge = findViewById(R.id.tv_challenge_detail_challenge);

        // Color.parseColor throws IllegalArgumentException on a malformed string, so the remote
        // config value must be a valid color such as the default "#28309C".
        mVContainer.setBackgroundColor(
                Color.parseColor(
                        DefaultRemoteConfigController.getInstance().getString("app_ChallengeDefaultBackgroundColor", "#28309C")
                )
        );

        // Tapping the error area acts as a retry: the spinner and loading text come back, the
        // refresh hint is hidden, and the detail is requested again.
        mVStateContainer.setOnClickListener(v -> {
            if (mPbLoading != null) {
                mPbLoading.setVisibility(View.VISIBLE);
            }

            if (mTvLoading != null) {
                mTvLoading.setVisibility(View.VISIBLE);
            }

            if (mTvRefresh != null) {
                mTvRefresh.setVisibility(View.GONE);
            }

            getPresenter().requestChallengeDetail(mChallengeId);
        });
        ivBack.setOnClickListener(v -> finish());
        mTvChallenge.setOnClickListener(v -> handleClickChallengeButton());

        // 首次加载
        getPresenter().requestChallengeDetail(mChallengeId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Cancelling here keeps the task's finish callback from touching this activity's views
        // after destruction.
        releaseCheckLocalPictureTask();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Asks for the detail again whenever the activity returns from the stopped state, so
        // progress made on another screen appears here.
        getPresenter().requestChallengeDetail(mChallengeId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_CURRENT_ITEM_INDEX, mCurrentItemIndex);
    }

    @NonNull
    @Override
    public Context getContext() {
        return ChallengeDetailActivity.this;
    }

    public AppCompatTextView mTvTitle;
    public RecyclerView mRvLevel;
    public RecyclerView mRvPicture;
    public AppCompatTextView mTvLevel;
    public AppCompatTextView mTvChallenge;

    @Override
    public void showChallengeDetail(@NonNull ChallengeItemInfo challengeItemInfo) {
        // Presenter results can arrive after the activity has started finishing; nothing is drawn
        // in that case.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        if (mTvTitle != null) {
            mTvTitle.setText(challengeItemInfo.getChallenge_title());
        }

        // "General" is passed to the picture adapter when the challenge has no style info.
        String showType = "General";

        ChallengeStyleInfo styleInfo = challengeItemInfo.getStyle_info();
        if (styleInfo != null) {
            showType = styleInfo.getShow_type();

            // The bottom layer becomes the whole container's background and bypasses the disk
            // cache. CustomTarget is used because the result is set with setBackground rather than
            // loaded into an ImageView.
            DateUtils2.with(this)
                    .load(styleInfo.getBg_layer_bottom())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new CustomTarget() {
                        @Override
                        public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                            Drawable drawable = (Drawable) resource;

                            if (mVContainer != null) {
                                mVContainer.setBackground(drawable);
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                    });

            // The top layer image is loaded into the mIvBottomBg view.
            if (mIvBottomBg != null) {
                DateUtils2.with(this)
                        .load(styleInfo.getBg_layer_top())
                        .into(mIvBottomBg);
            }
        }

        // A previous check still running for older data is cancelled. AsyncTask then skips
        // onPostExecute, so its stale callback never rebuilds the lists.
        releaseCheckLocalPictureTask();

        final String finalShowType = showType;
        // A null session list becomes an empty list, so the task and updatePictureList always
        // iterate a non-null list.
        final List<ChallengeSessionInfo> finalSessionItems = challengeItemInfo.getSession_items() == null
                ? new ArrayList<>() : challengeItemInfo.getSession_items();
        mCheckLocalPictureTask = new CheckLocalPictureTask(this, mChallengeId, finalSessionItems,
                () -> {
                    if (mVStateContainer != null) {
                        mVStateContainer.setVisibility(View.GONE);
                    }

                    if (mTvChallenge != null) {
                        mTvChallenge.setVisibility(View.VISIBLE);
                    }

                    List<LocalChallengeSessionInfo> sessionInfoList = ChallengeManager.getInstance()
                            .syncLocalChallengeSessionInfos(this, challengeItemInfo.getChallenge_id(), challengeItemInfo.getSession_items());
                    updateLevelList(mRvLevel, sessionInfoList);
                    updatePictureList(mRvPicture, finalShowType, challengeItemInfo.getResource_base_url(), finalSessionItems, sessionInfoList);
                });
        // Only the latest task is kept in mCheckLocalPictureTask so a later detail result or
        // onDestroy can cancel it.
        AsyncTaskRunner.executeTask(mCheckLocalPictureTask, new Void[0]);
    }

    @Override
    public void showNetworkErrorState() {
        // 图片列表存在，则不显示错误状态
        if (mRvPicture != null) {
            // With a populated picture list the old content stays visible and no error state
            // appears; the error panel shows only when there is nothing to display.
            RecyclerView.Adapter adapter = mRvPicture.getAdapter();
            if (adapter instanceof ChallengeDetailPictureAdapter) {
                if (((ChallengeDetailPictureAdapter) adapter).hasData()) {
                    return;
                }
            }
        }

        if (mHandler == null) {
            mHandler = new MainThreadHandler();
        } else {
            // Clearing pending callbacks means several errors in quick succession produce one
            // panel update, 500 ms after the last error.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Shows the panel with only the refresh hint, swapping the loading spinner and text for
        // it.
        mHandler.postDelayed(() -> {
            if (mVStateContainer == null) {
                return;
            }

            mVStateContainer.setVisibility(View.VISIBLE);

            if (mPbLoading != null) {
                mPbLoading.setVisibility(View.GONE);
            }

            if (mTvLoading != null) {
                mTvLoading.setVisibility(View.GONE);
            }

            if (mTvRefresh != null) {
                mTvRefresh.setVisibility(View.VISIBLE);
            }
        }, 500L);
    }

    private void releaseCheckLocalPictureTask() {
        if (mCheckLocalPictureTask == null) {
            return;
        }

        // cancel(true) may also interrupt the background thread. The field is then cleared so a
        // later call does not cancel the same task twice.
        if (!mCheckLocalPictureTask.isCancelled()) {
            mCheckLocalPictureTask.cancel(true);
        }
        mCheckLocalPictureTask = null;
    }

    private void updateLevelList(@Nullable RecyclerView rvLevel,
                                 @NonNull List<LocalChallengeSessionInfo> sessionInfoList) {
        if (rvLevel == null) {
            return;
        }

        // A fresh horizontal LinearLayoutManager is set on every refresh, even when the adapter is
        // reused.
        rvLevel.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        RecyclerView.ItemAnimator itemAnimator = rvLevel.getItemAnimator();
        // Change animations are turned off so setData and selection updates redraw items in place
        // without a cross-fade.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        List<ChallengeDetailLevelAdapter.LevelItem> levelList = new ArrayList<>();

        int size = sessionInfoList.size();
        for (int i = 0; i < size; i++) {
            LocalChallengeSessionInfo sessionInfo = sessionInfoList.get(i);

            // 判断是否有解锁
            boolean unlocked = i == 0;
            if (!unlocked) { // 除首项外，判断前面所有项是否已完成
                unlocked = true;
                for (int j = 0; j < i; j++) {
                    LocalChallengeSessionInfo preSessionInfo = sessionInfoList.get(j);
                    if (preSessionInfo == null) {
                        continue;
                    }

                    if (!preSessionInfo.isHasCompleted()) {
                        unlocked = sessionInfo.isHasCompleted();
                        break;
                    }
                }
            }

            levelList.add(new ChallengeDetailLevelAdapter.LevelItem(
                    sessionInfo,
                    unlocked
            ));
        }

        RecyclerView.Adapter adapter = rvLevel.getAdapter();
        // An existing adapter is refilled so its click listener and scroll state survive reloads.
        if (adapter instanceof ChallengeDetailLevelAdapter) {
            ((ChallengeDetailLevelAdapter) adapter).setData(levelList);
        } else {
            // A level tap only scrolls the pager; the pager's page-change callback then does the
            // selection work.
            adapter = new ChallengeDetailLevelAdapter(levelList, (view, item, position) -> {
                if (mRvPicture == null) {
                    return;
                }

                mRvPicture.smoothScrollToPosition(position);
            });
            rvLevel.setAdapter(adapter);
        }

        // The level highlight is set to the pager's current page. The adapter is a
        // ChallengeDetailLevelAdapter on both branches above, so the cast holds.
        if (mRvPicture != null) {
            RecyclerView.LayoutManager layoutManager = mRvPicture.getLayoutManager();
            if (layoutManager instanceof ScaleLayoutManager) {
                ((ChallengeDetailLevelAdapter) adapter).updateSelectedItem(((ScaleLayoutManager) layoutManager).getCurrentPosition());
            }
        }
    }

    private void updatePictureList(@Nullable RecyclerView rvPicture,
                                   final String showType,
                                   @Nullable String resourceBaseUrl,
                                   @NonNull List<ChallengeSessionInfo> sessionInfoList,
                                   @NonNull List<LocalChallengeSessionInfo> localSessionInfoList) {
        if (rvPicture == null) {
            return;
        }

        // Without a base URL no picture paths can be built, so the method stops and leaves the
        // current picture list as it was.
        if (TextUtils.isEmpty(resourceBaseUrl)) {
            gDebug.error("initPictureList ===> TextUtils.isEmpty(resourceBaseUrl)");
            return;
        }

        // Pager-style layout for the picture cards
        ScaleLayoutManager.a_2 builder = new ScaleLayoutManager.a_2(this, 0);
        builder.b = 0;
        builder.c = 0.8F;
        builder.i = 3;
        ScaleLayoutManager layoutManager = new ScaleLayoutManager(builder);
        // Each settled page records its index for reloads and saved state, then syncs the level
        // strip and button.
        layoutManager.setOnPageChangeListener(new ViewPagerLayoutManager.a_2() {
            @Override
            public void onPageSelected(int position) {
                mCurrentItemIndex = position;
                handlePictureItemSelected(position);
            }
        });
        // A new ScaleLayoutManager and listener are installed on every refresh, replacing the
        // previous ones.
        rvPicture.setLayoutManager(layoutManager);

        List<ChallengeDetailPictureAdapter.PictureItem> pictureItemList = new ArrayList<>();
        int size = sessionInfoList.size();
        for (int i = 0; i < size; i++) {
            ChallengeSessionInfo sessionInfo = sessionInfoList.get(i);
            // Reads index i from both lists, so the local session list must be at least as long as
            // the remote one.
            LocalChallengeSessionInfo localSessionInfo = localSessionInfoList.get(i);
            if (sessionInfo == null) {
                return;
            }

            // 判断是否有解锁
            boolean unlocked = i == 0;
            if (!unlocked) { // 除首项外，判断前面所有项是否已完成
                unlocked = true;
                for (int j = 0; j < i; j++) {
                    LocalChallengeSessionInfo preLocalSessionInfo = localSessionInfoList.get(j);
                    if (preLocalSessionInfo == null) {
                        continue;
                    }

                    if (!preLocalSessionInfo.isHasCompleted()) {
                        unlocked = localSessionInfo.isHasCompleted();
                        break;
                    }
                }
            }

            PictureItemInfo picItemInfo = sessionInfo.getSession_pic_item();

            // The picture path is built from the resource base URL and the session's picture info;
            // the completed flag comes from local state.
            pictureItemList.add(new ChallengeDetailPictureAdapter.PictureItem(
                    sessionInfo,
                    DateUtils2.buildPicturePath(resourceBaseUrl, picItemInfo),
                    unlocked,
                    localSessionInfo.isHasCompleted()
            ));
        }

        RecyclerView.Adapter adapter = rvPicture.getAdapter();
        // On reloads the data is replaced and the pager returns to the last page the user settled
        // on. handlePictureItemSelected is called directly because a programmatic scroll may not
        // fire the page listener.
        if (adapter instanceof ChallengeDetailPictureAdapter) {
            ((ChallengeDetailPictureAdapter) adapter).setData(pictureItemList);

            rvPicture.scrollToPosition(mCurrentItemIndex);
            handlePictureItemSelected(mCurrentItemIndex);
        } else {
            adapter = new ChallengeDetailPictureAdapter(
                    showType,
                    pictureItemList,
                    v -> handleClickChallengeButton()
            );
            rvPicture.setAdapter(adapter);

            // The snap helper is attached only when the adapter is first created, so it is never
            // attached twice to the same RecyclerView.
            CenterSnapHelper snapHelper = new CenterSnapHelper();
            snapHelper.attachToRecyclerView(rvPicture);

            // 默认初始切换到第一个未完成的挑战
            rvPicture.post(() -> {
                if (mRvPicture == null || mRvLevel == null) {
                    return;
                }

                mRvPicture.scrollToPosition(mInitialItemIndex);
                mRvLevel.scrollToPosition(mInitialItemIndex);
                handlePictureItemSelected(mInitialItemIndex);
                // mCurrentItemIndex starts at the initial index here and then follows page changes,
                // so later reloads and saved state use where the user has since paged.
                mCurrentItemIndex = mInitialItemIndex;
            });
        }
    }

    /**
     * Reads the item at the given position from the picture adapter, updates the level title from
     * it, and sets the action button. Locked items disable the button and show "soon to unlock".
     * Unlocked items show "enjoy" if completed and "challenge now" if not.
     */
    public final void handlePictureItemSelected(int position) {
        if (mRvLevel == null) {
            return;
        }

        // The level strip is moved even when the picture list has no adapter yet.
        mRvLevel.smoothScrollToPosition(position);

        RecyclerView.Adapter adapter = mRvLevel.getAdapter();
        if (adapter instanceof ChallengeDetailLevelAdapter) {
            ((ChallengeDetailLevelAdapter) adapter).updateSelectedItem(position);
        }

        if (mRvPicture == null) {
            return;
        }

        adapter = mRvPicture.getAdapter();
        if (adapter instanceof ChallengeDetailPictureAdapter) {
            ChallengeDetailPictureAdapter.PictureItem pictureItem =
                    ((ChallengeDetailPictureAdapter) adapter).getItemWithPosition(position);
            // A position past the adapter's data yields null; the title and button keep their
            // previous state.
            if (pictureItem == null) {
                return;
            }

            if (mTvLevel != null) {
                mTvLevel.setText(pictureItem.session.getSession_title());
            }

            if (mTvChallenge != null) {
                mTvChallenge.setEnabled(pictureItem.unlocked);
                mTvChallenge.setText(pictureItem.unlocked
                        ? (pictureItem.completed ? R.string.enjoy : R.string.challenge_now)
                        : R.string.soon_to_unlock
                );
            }
        }
    }

    /**
     * Uses the layout manager's current position, not mCurrentItemIndex, so the action matches the
     * card shown on screen.
     */
    private void handleClickChallengeButton() {
        if (mRvPicture == null) {
            return;
        }

        RecyclerView.LayoutManager layoutManager = mRvPicture.getLayoutManager();
        if (layoutManager instanceof ScaleLayoutManager) {
            int position = ((ScaleLayoutManager) layoutManager).getCurrentPosition();
            RecyclerView.Adapter adapter = mRvPicture.getAdapter();
            if (adapter instanceof ChallengeDetailPictureAdapter) {
                ChallengeDetailPictureAdapter.PictureItem item =
                        ((ChallengeDetailPictureAdapter) adapter).getItemWithPosition(position);
                if (item == null) {
                    gDebug.error("TvChallenge.onClick ===> item == null");
                    return;
                }

                handleClickPictureItem(item);
            }
        }
    }

    /**
     * Looks up the locally stored session and chooses what to open. A completed item opens the
     * ending plot dialog. An open item whose plot was already shown goes straight to coloring, and
     * otherwise the opening plot dialog is offered. Afterward the session's hidden flag is cleared
     * and a reload event is posted.
     */
    private void handleClickPictureItem(@NonNull ChallengeDetailPictureAdapter.PictureItem item) {
        if (item.session.getSession_pic_item() == null) {
            gDebug.error("ChallengeDetailPictureAdapter onClickItem ===> picItemInfo == null");
            DateUtils2.showToast(this, getString(R.string.data_exception));
            return;
        }

        if (TextUtils.isEmpty(mChallengeId)) {
            gDebug.error("ChallengeDetailPictureAdapter onClickItem ===> TextUtils.isEmpty(mChallengeId)");
            DateUtils2.showToast(this, getString(R.string.data_exception));
            return;
        }

        // Look up the locally stored state of the clicked session
        String sessionId = item.session.getSession_id();
        LocalChallengeSessionInfo sessionInfo = null;
        String json = PrefsStore.getLocalChallengeInfo(this);
        // Each missing layer in the stored JSON (no JSON, unparseable JSON, no matching challenge,
        // no session list, no matching session) leaves sessionInfo null. Null is treated as "plot
        // not shown yet" and also skips the hidden-flag update below.
        if (TextUtils.isEmpty(json)) {
            ChallengeManager.LOG.warn("getLocalChallengeSessionInfo ===> TextUtils.isEmpty(json)");
        } else {
            LocalChallengeInfo localChallengeInfo = GsonHelper.getInstance().fromJson(json, LocalChallengeInfo.class);
            if (localChallengeInfo == null) {
                ChallengeManager.LOG.warn("getLocalChallengeSessionInfo ===> info == null");
            } else {
                LocalChallengeItemInfo localChallengeItemInfo = null;
                for (LocalChallengeItemInfo itemInfo : localChallengeInfo.getItemList()) {
                    // The challenge is matched by mChallengeId; the empty check above ensures
                    // equals is called on a non-empty string.
                    if (itemInfo != null && mChallengeId.equals(itemInfo.getId())) {
                        localChallengeItemInfo = itemInfo;
                        break;
                    }
                }

                if (localChallengeItemInfo == null) {
                    ChallengeManager.LOG.warn("getLocalChallengeSessionInfo ===> localChallengeItemInfo == null");
                } else {
                    List<LocalChallengeSessionInfo> sessionInfoList = localChallengeItemInfo.getSessionIdInfoList();
                    if (sessionInfoList == null) {
                        ChallengeManager.LOG.warn("getLocalChallengeSessionInfo ===> sessionInfoList == null");
                    } else {
                        for (LocalChallengeSessionInfo localSessionInfo : sessionInfoList) {
                            if (localSessionInfo != null && sessionId.equals(localSessionInfo.getId())) {
                                sessionInfo = localSessionInfo;
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Completed items are checked before stored state, so they always open the ending dialog,
        // even when no local session was found.
        if (item.completed) { // 已完成的挑战
            showChallengeSuffixPlotDialog(item);
        } else { // 未完成的挑战
            // 显示任务开始情节
            if (sessionInfo != null && sessionInfo.isHasShownPlot()) { // 进入涂色
                ColorFillActivity.start(this, item.colorFill, false, "challenge");
            } else {
                // Unlock checks happen inside this call, so a locked item shows a hint toast
                // instead of a dialog.
                showChallengePrefixPlotDialogIfNeeded(item);
            }
        }

        if (sessionInfo != null) {
            // Clears the session's hidden flag in stored state; onNotFound does nothing, so a
            // session that disappeared meanwhile is ignored silently.
            ChallengeManager.InstanceHolder.instance.updateChallengeSessionInfo(this, mChallengeId,
                    sessionInfo.getId(), new ChallengeManager.SessionUpdater() {
                        @NonNull
                        @Override
                        public LocalChallengeSessionInfo update(@NonNull LocalChallengeSessionInfo sessionInfo) {
                            sessionInfo.setHasHidden(false);
                            return sessionInfo;
                        }

                        @Override
                        public void onNotFound() {

                        }
                    });
        }
        // Posted on every click, including when a dialog was refused; this activity's own
        // subscriber answers it by requesting the detail again.
        EventBus.getDefault().post(new ColorFillModel());
    }

    private void showChallengePrefixPlotDialogIfNeeded(@NonNull ChallengeDetailPictureAdapter.PictureItem item) {
        if (TextUtils.isEmpty(mChallengeId)) {
            gDebug.error("showChallengePrefixPlotDialogIfNeeded ===> TextUtils.isEmpty(mChallengeId)");
            DateUtils2.showToast(this, getString(R.string.data_exception));
            return;
        }

        // 不允许挑战未解锁的挑战
        if (!item.unlocked) {
            DateUtils2.showToast(this, getString(R.string.hint_challenge_session_click));
            return;
        }

        // The tag lookup keeps double taps from stacking two prefix dialogs; the same tag is used
        // when showing it.
        if (getSupportFragmentManager().findFragmentByTag("ChallengePrefixPlotDialogFragment") != null) {
            return;
        }

        ChallengePrefixPlotDialogFragment prefixPlotDialog =
                ChallengePrefixPlotDialogFragment.newInstance(item.colorFill,
                        mChallengeId, item.session);
        if (prefixPlotDialog.isAdded()) {
            return;
        }
        prefixPlotDialog.showSafely(this, "ChallengePrefixPlotDialogFragment");
    }

    private void showChallengeSuffixPlotDialog(@NonNull ChallengeDetailPictureAdapter.PictureItem item) {
        // The same duplicate guard as the prefix dialog, keyed by the suffix dialog's tag.
        if (getSupportFragmentManager().findFragmentByTag("ChallengeSuffixPlotDialogFragment") != null) {
            return;
        }

        // Built with a zero first argument and a null third argument. The session's title and
        // description become the dialog's text.
        ChallengeSuffixPlotDialogFragment fragment =
                ChallengeSuffixPlotDialogFragment.newInstance(
                        0,
                        item.colorFill,
                        null,
                        item.session.getSession_title(),
                        item.session.getSession_description()
                );
        if (fragment.isAdded()) {
            return;
        }
        fragment.showSafely(this, "ChallengeSuffixPlotDialogFragment");
    }

    /**
     * Bound to the main looper, so runnables posted from showNetworkErrorState may change views
     * whatever thread created the handler.
     */
    public static class MainThreadHandler extends Handler {

        public MainThreadHandler() {
            super(Looper.getMainLooper());
        }
    }

    /**
     * Runs the completion check off the main thread. The context is held weakly so a running task
     * does not keep a destroyed activity alive, and the work is skipped if the context has been
     * collected.
     */
    public static class CheckLocalPictureTask extends AsyncTask<Void, Void, Void> {

        @NonNull
        public final WeakReference<Context> contextRef;
        @NonNull
        public final String challengeId;
        @NonNull
        public final List<ChallengeSessionInfo> sessionInfos;
        @NonNull
        public final OnFinishedListener callback;

        public CheckLocalPictureTask(@NonNull Context context,
                                     @NonNull String challengeId,
                                     @NonNull List<ChallengeSessionInfo> sessionInfos,
                                     @NonNull OnFinishedListener callback) {
            this.contextRef = new WeakReference<>(context);
            this.challengeId = challengeId;
            this.sessionInfos = sessionInfos;
            this.callback = callback;
        }

        @Override
        public Void doInBackground(Void... voids) {
            Context context = contextRef.get();
            if (context == null) {
                return null;
            }

            // Sessions with no picture or an empty picture id are skipped. A saved drawing whose
            // id equals the picture id marks that session through LocalChallengeCompletionUpdater.
            for (ChallengeSessionInfo sessionInfo : sessionInfos) {
                if (sessionInfo == null) {
                    continue;
                }

                PictureItemInfo picItemInfo = sessionInfo.getSession_pic_item();
                if (picItemInfo == null) {
                    continue;
                }

                String pictureId = picItemInfo.getId();
                if (TextUtils.isEmpty(pictureId)) {
                    continue;
                }

                // The DAO is created and all saved drawings are listed again for each session.
                // Only the first matching drawing is applied, because of the break after the
                // update.
                PicDrawInfoDao picDrawDao = new PicDrawInfoDao(context);
                List<PicDrawInfo> picDrawList = picDrawDao.listAll();
                for (PicDrawInfo picDrawInfo : picDrawList) {
                    if (picDrawInfo == null) {
                        continue;
                    }

                    if (!pictureId.equals(picDrawInfo.getId())) {
                        continue;
                    }

                    ChallengeManager.getInstance().updateChallengeSessionInfo(context,
                            challengeId, sessionInfo.getSession_id(), new LocalChallengeCompletionUpdater(this, picDrawInfo));
                    break;
                }
            }
            return null;
        }

        /**
         * AsyncTask calls this on the main thread and only when the task was not cancelled. That
         * is why cancelling in releaseCheckLocalPictureTask prevents a stale list rebuild.
         */
        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            callback.onFinished();
        }

        public interface OnFinishedListener {

            void onFinished();
        }
    }
}
