/*
 * Drives the gallery screen, which has a looping top banner, a tab strip of tag pages in a
 * ViewPager, and floating badges. Tags are shown first from TagsController's cached list, then
 * rebuilt when mLoadCallback receives the refreshed list, and an optional local bonus tag is
 * inserted both times. The presenter delivers banner data through showBannerData, and onItemClick
 * routes each banner tap by its type. The honor badge follows local honor task progress and the
 * license state, but stays suppressed whenever a remote flag enables the other badge. The fragment
 * is registered on EventBus from onCreate until onDestroy, so ChallengeModel events reach
 * onBannerDataUpdate.
 */
package com.rennonix.aldazo.main.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bumptech.glide.Glide;
import com.rennonix.aldazo.main.business.feature.honor.HonorManager;
import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.LocalHonorTaskInfo;
import com.rennonix.aldazo.main.model.LocalHonorTaskItemInfo;
import com.rennonix.aldazo.main.model.banner.BannerInfo;
import com.rennonix.aldazo.main.model.banner.LargeImage;
import com.rennonix.aldazo.main.model.banner.LargeImageWithText;
import com.rennonix.aldazo.main.model.banner.SmallImageWithText;
import com.rennonix.aldazo.main.ui.activity.ChallengeDetailActivity;
import com.rennonix.aldazo.main.ui.activity.GreetingCardActivity;
import com.rennonix.aldazo.main.ui.activity.HonorActivity;
import com.rennonix.aldazo.main.ui.activity.MainActivity;
import com.rennonix.aldazo.main.ui.activity.ProLicenseUpgradeActivity;
import com.rennonix.aldazo.main.ui.adapter.FragmentAdapter;
import com.rennonix.aldazo.main.ui.presenter.GalleryPresenter;
import com.rennonix.aldazo.main.ui.view.EnhanceTabLayout;
import com.rennonix.aldazo.main.ui.view.convenientbanner.CBLoopViewPager;
import com.rennonix.aldazo.main.ui.view.convenientbanner.CBPageAdapter;
import com.rennonix.aldazo.main.ui.view.convenientbanner.ConvenientBanner;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import daily.color.paint.R;

import app.main.RemoteFlags;
import app.main.PrefsStore;
import app.main.glide.DateUtils2;
import app.main.glide.GlideRequestManager;
import app.share.FillInfoLoadTask;
import app.tags.TagInfo;
import app.tags.TagsController;
import app.view.contract.BannerView;
import app.view.contract.ScrollToTopView;
import app.model.extra.ChallengeModel;
import app.coloring.util.CacheFiles;
import app.coloring.util.ColorFillUris;
import app.store.tabs.TabLayoutManager;
import app.core.AsyncTaskRunner;
import app.core.ThinkLog;
import app.common.core.ui.mvp.annotation.PresenterBinding;
import app.remoteconfig.DefaultRemoteConfigController;
import app.remoteconfig.RemoteConfigBase;
import app.tracking.EasyTracker;
import aldazo.banner.BannerItemClickListener;
import aldazo.banner.BannerLayoutListener;
import aldazo.banner.BannerPageScrollListener;
import aldazo.banner.BannerPager;
import aldazo.banner.BannerTouchCallback;
import license.billing.LicenseManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the gallery tab's fragment and as the banner's view and item-click listener, with
 * GalleryPresenter bound through the annotation.
 */
@PresenterBinding(GalleryPresenter.class)
public class GalleryFragment extends BaseFragment<ScrollToTopView> implements BannerView, BannerItemClickListener {
    /**
     * Shows one page per tag, in the same order as mTagDataList.
     */
    public ViewPager mViewPager;
    public EnhanceTabLayout mTabLayout;
    /**
     * The tag list behind both the tabs and the pages, so a tab's position is also its index here;
     * the refresh callback replaces its contents in place.
     */
    public CopyOnWriteArrayList<TagInfo> mTagDataList;
    /**
     * Maps each page index to a tag id; it is replaced on every tag refresh, and the old one
     * supplies the pages that are kept.
     */
    public FragmentAdapter mFragmentAdapter;

    public AppBarLayout mAppBar;
    public ConvenientBanner mConvenientBanner;
    public RelativeLayout mRLTopBanner;
    /**
     * Set once showBannerData has run, so that ChallengeModel events only ask for a banner refresh
     * after a first load.
     */
    public boolean mIsBannerDataLoaded;

    public View mVBadgeContainer;
    public AppCompatImageView mIvBadgeIcon;
    public AppCompatImageView mIvBadgeHint;
    public LottieAnimationView mLavBadge;

    public View mVOtherBadgeContainer;
    /**
     * Kept so that a new pop-in can cancel one that is still running.
     */
    public ObjectAnimator mBadgeShowAnimator;

    public static final ThinkLog gDebug = ThinkLog.forClass(GalleryFragment.class);

    /**
     * Called by TagsController with the refreshed tag list; it rebuilds the tabs and the adapter
     * from that list.
     */
    public TagsController.TagsCallback mLoadCallback = new TagsController.TagsCallback() {
        @Override
        public void success(List<TagInfo> resultTags) {
            // The fragment may be detached, or its view not yet built, when the refresh finishes;
            // rebuilding then would touch missing views.
            if (getActivity() == null || mTabLayout == null || mFragmentAdapter == null) {
                return;
            }
            gDebug.debug("success: ============");
            // Clearing the list before the bonus tag is added means a refresh holds at most one
            // user_bonus entry.
            mTagDataList.clear();
            mTagDataList.addAll(resultTags);
            ifNeedAddLocalBonusTag(getActivity());

            ArrayList<Fragment> fragments = new ArrayList<>();
            ArrayList<String> tagIds = new ArrayList<>();

            final int tabsCount = mTagDataList.size();
            // The tabs built from the earlier list are dropped, so a refresh does not add them twice.
            mTabLayout.tabTitles.clear();
            mTabLayout.tabLayout.removeAllTabs();
            mTabLayout.tabViews.clear();
            mTabLayout.configureMargins(tabsCount, true, true);
            // Ids of the current adapter's pages, used to find pages that can be reused.
            List<String> oldTagIds = Arrays.asList(mFragmentAdapter.mList);
            for (TagInfo entry : mTagDataList) {
                mTabLayout.addTab(entry.displayName);
                // The page of a tag that stays is kept: its running download of the tag (a second
                // one is dropped) shows the list on it.
                int oldIndex = oldTagIds.indexOf(entry.tagId);
                fragments.add(oldIndex >= 0 ? mFragmentAdapter.getItem(oldIndex) : GalleryContentFragment.getContentFragment(entry.tagId));
                tagIds.add(entry.tagId);
            }
            // The new adapter is built only after the loop has taken the reused pages out of the
            // old one, so the old adapter is read before it is replaced.
            mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragments, tagIds.toArray(new String[0]));
            mViewPager.setAdapter(mFragmentAdapter);
            mViewPager.setOffscreenPageLimit(3);

            mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout.getTabLayout()));
            mTabLayout.setupWithViewPager(mViewPager);
        }
    };

    /**
     * When the remote yes/no flag is off this does nothing. Otherwise it inserts a user_bonus tag
     * into mTagDataList and makes sure a cache file exists for that tag. Both initView and the
     * refresh callback call it after filling the list.
     */
    public final void ifNeedAddLocalBonusTag(Context context) {
        RemoteConfigBase remoteConfigBase = DefaultRemoteConfigController.getInstance();
        boolean isShouldAddLocalBonus = remoteConfigBase.getBooleanWithYesOrNo(
                remoteConfigBase.createKey("app_ShouldAddLocalBonus"), false
        );
        if (!isShouldAddLocalBonus) {
            return;
        }
        final TagInfo tagInfo = new TagInfo();
        tagInfo.tagId = "user_bonus";
        // getString needs an attached fragment; a literal label is used when the fragment is not
        // attached.
        tagInfo.displayName = isAdded() ? getString(R.string.bonus) : "Bonus";
        long idx = DefaultRemoteConfigController.getInstance().getLong("app_FbBonusPageIndex", 4L);
        // The index comes from remote config, with a default of 4. With 3 tags, index 4 is past
        // the end, so the tag is appended at position 3. With 10 tags it is inserted at position
        // 4, and the later tags shift right by one.
        if (idx >= mTagDataList.size()) {
            mTagDataList.add(tagInfo);
        } else {
            mTagDataList.add((int) idx, tagInfo);
        }
        // The seed JSON holds the server base URL and an empty items array. It is written only
        // when the file is missing, so an existing file for the tag is left untouched.
        File tagFile = CacheFiles.getTagFile(context, "user_bonus");
        JSONObject obj = new JSONObject();
        try {
            obj.put("resource_base_url", PrefsStore.getServerBaseUrl(context));
            obj.put("items", new JSONArray());
        } catch (JSONException e) {
            gDebug.logThrowable(e);
        }
        if (tagFile.exists()) {
            return;
        }
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(
                    new OutputStreamWriter(new FileOutputStream(tagFile, false), StandardCharsets.UTF_8));
            bw.write(obj.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Receives the result of FillInfoLoadTask started from a small-image banner tap, and hands the
     * loaded info to itemClickAction along with its source label.
     */
    public FillInfoLoadTask.InfoListener mLoadSourceTaskListener = new FillInfoLoadTask.InfoListener() {
        @Override
        public void onLoadStart() {

        }

        @Override
        public void onInfoLoaded(ColorFillInfo info, @NonNull String from) {
            FragmentActivity activity = getActivity();
            // The activity is cast to MainActivity, so this path expects the fragment to be hosted
            // by MainActivity.
            if (activity != null) {
                itemClickAction((MainActivity) activity, info, from);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration lives in onCreate and onDestroy, not in the view callbacks, so events keep
        // arriving while the view is being recreated.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        // Re-reads honor task progress on every resume, so the badge matches tasks completed on
        // other screens.
        super.onResume();

        showHonorBadgeUpgradeInfo();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Wires the banner, the tabs and pages, and both badges. The tabs are built first from the
     * locally loaded tags and then rebuilt by mLoadCallback once refreshTags answers.
     */
    private void initView(View view) {
        // showBannerData reads mConvenientBanner, mAppBar and mRLTopBanner, so all three are
        // assigned before the presenter is asked for data.
        mAppBar = view.findViewById(R.id.app_bar);
        mConvenientBanner = view.findViewById(R.id.convenient_banner);
        mRLTopBanner = view.findViewById(R.id.rl_top_banner);

        getPresenter().refreshUi();
        mViewPager = view.findViewById(R.id.vp_content);

        mTabLayout = view.findViewById(R.id.enhance_tab_layout);
        mTagDataList = TagsController.getInstance(getActivity()).loadTags();
        // Adds the bonus tag to the initial list in the same way the refresh callback does, so the
        // tab positions match before and after a refresh.
        ifNeedAddLocalBonusTag(getActivity());

        ArrayList<Fragment> fragments = new ArrayList<>();
        ArrayList<String> tagIds = new ArrayList<>();

        final int tabsCount = mTagDataList.size();
        mTabLayout.configureMargins(tabsCount, true, true);
        // Tabs and pages are added in a single pass, so tab i, page i and tagIds[i] always refer
        // to the same tag.
        for (TagInfo entry : mTagDataList) {
            mTabLayout.addTab(entry.displayName);
            fragments.add(GalleryContentFragment.getContentFragment(entry.tagId));
            tagIds.add(entry.tagId);
        }
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), fragments, tagIds.toArray(new String[0]));
        mViewPager.setAdapter(mFragmentAdapter);
        // Keeps three pages on each side of the current one alive, so nearby tag pages keep their
        // state while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout.getTabLayout()));
        mTabLayout.setupWithViewPager(mViewPager);
        // Starts the tag refresh; its result arrives in mLoadCallback, which replaces the tabs
        // built above.
        TagsController tagsController = TagsController.getInstance(getActivity());
        TagsController.getInstance(tagsController.context)
                .refreshTags(mLoadCallback);
        mTabLayout.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Reads the tag by tab position, which matches because both were built from
                // mTagDataList in the same order; the tag id is tracked as the event value.
                TagInfo tagInfo = mTagDataList.get(tab.getPosition());
                EasyTracker.getInstance().trackEvent(
                        "tag_selected",
                        EasyTracker.ParameterMaps.createSingleValueMap(tagInfo.tagId)
                );
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mVBadgeContainer = view.findViewById(R.id.rl_gallery_badge_container);
        mIvBadgeIcon = view.findViewById(R.id.iv_gallery_badge_icon);
        mIvBadgeHint = view.findViewById(R.id.iv_gallery_badge_hint);
        mLavBadge = view.findViewById(R.id.lav_gallery_badge);
        // Routes the badge tap using the flag that showBadgeUpgradeHint stores on the view.
        mVBadgeContainer.setOnClickListener(v -> {
            Context context = getContext();
            if (context == null) {
                return;
            }
            if (v == null) {
                return;
            }
            Object tag = v.getTag(R.id.tag_badge_is_task);
            // Only a stored true opens the honor screen; a missing tag or false opens the pro
            // upgrade screen.
            if (tag instanceof Boolean && (Boolean) tag) {
                Intent intent = new Intent(context, HonorActivity.class);
                startActivity(intent);
            } else {
                startActivity(new Intent(context, ProLicenseUpgradeActivity.class));
            }
        });
        // Starts the badge animation at once, and showBadgeUpgradeHint later decides whether it
        // keeps playing.
        mLavBadge.playAnimation();
        initOtherBadgeFloatIcon(view);
    }

    /**
     * Sets up the second floating badge from the remote flags. The challenge flag is checked
     * before the greeting card flag, so when both are on, the challenge artwork, click target and
     * Lottie asset folder are used.
     */
    private void initOtherBadgeFloatIcon(@NonNull View rootView) {
        mVOtherBadgeContainer = rootView.findViewById(R.id.rl_gallery_badge_other_container);
        final AppCompatImageView ivCloseOtherBadge = rootView.findViewById(R.id.iv_explore_other_badge_close);
        final LottieAnimationView lavOtherBadge = mVOtherBadgeContainer.findViewById(R.id.lav_gallery_badge_other_image);
        final AppCompatImageView ivOtherBadge = mVOtherBadgeContainer.findViewById(R.id.iv_gallery_badge_other_image);
        if (RemoteFlags.isShouldShowChallengeBadge()) {
            lavOtherBadge.setImageAssetsFolder("images/halloween/");
            lavOtherBadge.setAnimation(R.raw.lottie_halloween_badge);
            lavOtherBadge.playAnimation();
            ivOtherBadge.setVisibility(View.GONE);
        } else if (RemoteFlags.isShouldShowGreetingCardBadge()) {
            ivOtherBadge.setVisibility(View.VISIBLE);
            GlideRequestManager of = (GlideRequestManager) Glide.with(this);
            of.loadResourceId(R.drawable.pic_christmas_shadow)
                    .placeholder(R.drawable.ic_vector_loading)
                    .error(R.drawable.ic_vector_loading)
                    .into(ivOtherBadge);
            lavOtherBadge.setAnimation(R.raw.lottie_christmas_badge);
            lavOtherBadge.playAnimation();
        }
        // The close button hides the container for the rest of this view's life and marks it
        // selected; nothing shown here makes it visible again after that.
        ivCloseOtherBadge.setOnClickListener(v -> {
            if (mVOtherBadgeContainer != null) {
                mVOtherBadgeContainer.setVisibility(View.GONE);
                mVOtherBadgeContainer.setSelected(true);
            }
        });
        // The click re-reads the flags at tap time, using the same precedence as the setup above:
        // the challenge screen with a fixed challenge id, otherwise the greeting card screen.
        mVOtherBadgeContainer.setOnClickListener(v -> {
            Context context = getContext();
            if (context == null) {
                return;
            }
            if (RemoteFlags.isShouldShowChallengeBadge()) {
                ChallengeDetailActivity.start(context, "592be371-f02f-4328-a976-c93dc8e0470f");
            } else if (RemoteFlags.isShouldShowGreetingCardBadge()) {
                EasyTracker.getInstance().trackEvent("greeting_card_click_badge", null);
                GreetingCardActivity.start(context);
            }
        });
        // The container only becomes visible when at least one flag is on; otherwise it keeps the
        // visibility set in the layout.
        if (shouldShowOtherBadgeIcon()) {
            mVOtherBadgeContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否显示
     */
    private boolean shouldShowOtherBadgeIcon() {
        // True when either remote flag is on. While it is, showBadgeView and showBadgeUpgradeHint
        // return early, so the two badges are never driven together.
        return RemoteFlags.isShouldShowChallengeBadge()
                || RemoteFlags.isShouldShowGreetingCardBadge();
    }

    @Override
    public void onActive() {
        // Records a bottom-tab click each time this fragment becomes the active tab.
        super.onActive();
        EasyTracker.getInstance().trackEvent(
                "click_bottom_tab",
                EasyTracker.ParameterMaps.createSingleValueMap("gallery")
        );
    }

    @Override
    public void showBannerData(List<BannerInfo> dataList) {
        mIsBannerDataLoaded = true;
        // Uses an empty anonymous subclass, so the holder creation comes entirely from
        // BannerTouchCallback's own defaults.
        BannerTouchCallback holderCreator = new BannerTouchCallback() {
        };
        mConvenientBanner.dataList = dataList;
        mConvenientBanner.pageAdapter = new CBPageAdapter(holderCreator, dataList, mConvenientBanner.canLoop);
        mConvenientBanner.viewPager.setAdapter(mConvenientBanner.pageAdapter);
        if (mConvenientBanner.pageIndicatorIds != null) {
            mConvenientBanner.setPageIndicator(mConvenientBanner.pageIndicatorIds);
        }
        // When looping, the start position is the list size, so 3 banners start at position 3;
        // without looping it starts at 0.
        mConvenientBanner.loopHelper.currentPosition = mConvenientBanner.canLoop ? mConvenientBanner.dataList.size() : 0;
        BannerPager loopHelper = mConvenientBanner.loopHelper;
        CBLoopViewPager viewPager = mConvenientBanner.viewPager;
        // The scroll, layout and snap helpers are attached only when the pager exists, and the
        // helper gets its pager reference before they are attached.
        if (viewPager != null) {
            loopHelper.viewPager = viewPager;
            viewPager.addOnScrollListener(new BannerPageScrollListener(loopHelper, viewPager));
            loopHelper.viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new BannerLayoutListener(loopHelper));
            loopHelper.snapHelper.attachToRecyclerView(viewPager);
        }
        // Replaces any indicator set above with a gray and primary dot pair.
        mConvenientBanner.setPageIndicator(new int[]{R.drawable.shape_point_gray, R.drawable.shape_point_primary});
        mConvenientBanner.pageAdapter.setOnItemClickListener(this);
        //指示器靠右对齐
        RelativeLayout.LayoutParams indicatorViewParams =
                (RelativeLayout.LayoutParams) mConvenientBanner.indicatorView.getLayoutParams();
        // Setting a rule to 0 removes it, so the left and center rules are cleared before the
        // right rule takes effect.
        indicatorViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        indicatorViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        indicatorViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        mConvenientBanner.indicatorView.setLayoutParams(indicatorViewParams);
        RelativeLayout.LayoutParams indicatorContainerParams =
                (RelativeLayout.LayoutParams) mConvenientBanner.indicatorContainer.getLayoutParams();
        indicatorContainerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
        indicatorContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        indicatorContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
        mConvenientBanner.indicatorContainer.setLayoutParams(indicatorContainerParams);
        //开启循环
        mConvenientBanner.canLoop = true;
        // Looping is switched on after the adapter was built with the earlier canLoop value, so
        // the adapter is told directly and notified before the scroll below.
        mConvenientBanner.pageAdapter.setCanLoop(true);
        mConvenientBanner.viewPager.getAdapter().notifyDataSetChanged();
        if (mConvenientBanner.pageIndicatorIds != null) {
            mConvenientBanner.setPageIndicator(mConvenientBanner.pageIndicatorIds);
        }
        // canLoop is now true, so this jumps to the list size, for example position 4 for 4
        // banners.
        mConvenientBanner.loopHelper.scrollToPosition(mConvenientBanner.canLoop ? mConvenientBanner.dataList.size() : 0);
        // With a banner 400 px tall, an offset of -400 or beyond pauses turning, and an offset of
        // -100 resumes it at a 5000 ms interval. The state checks avoid restarting a timer that is
        // already running.
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //topBanner在屏幕里面显示的时候，可以轮播
                //topBanner不可见的时候，不要轮播
                if (Math.abs(verticalOffset) >= mRLTopBanner.getMeasuredHeight()) {
                    if (mConvenientBanner.turning) {
                        mConvenientBanner.pauseTurning();
                    }
                } else {
                    if (!mConvenientBanner.turning) {
                        mConvenientBanner.startTurning(5000);
                    }
                }

                FragmentActivity activity = getActivity();
                // The title is shown while the bar is not fully collapsed, that is, while the
                // absolute offset is below the total scroll range.
                if (activity instanceof MainActivity) {
                    // 控制 MainActivity 的 title 显示和隐藏
                    ((MainActivity) activity).controlGalleryTitleStore(
                            Math.abs(verticalOffset) < appBarLayout.getTotalScrollRange()
                    );
                }
            }
        });
    }

    @Override
    public void onItemClick(BannerInfo bannerInfo) {
        switch (bannerInfo.getType()) {
            // Type 0 opens the pro upgrade screen with a slide-up transition.
            case 0:
                Activity activity = getActivity();
                if (activity != null) {
                    activity.startActivity(new Intent(activity, ProLicenseUpgradeActivity.class));
                    activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.fix_stand);
                }
                break;
            // Type 1 switches to the page whose tag id matches the banner's tag, ignoring case;
            // the first match wins, and no match leaves the pager where it is.
            case 1:
                LargeImage mLargeImage = (LargeImage) bannerInfo;
                String tag = mLargeImage.getTag();
                gDebug.debug(tag);
                if (tag == null || mTagDataList == null) {
                    return;
                }
                int size = mTagDataList.size();
                for (int i = 0; i < size; i++) {
                    gDebug.debug(mTagDataList.get(i).tagId);
                    if (mTagDataList.get(i).tagId.equalsIgnoreCase(tag)) {
                        mViewPager.setCurrentItem(i);
                        break;
                    }
                }
                break;
            // Type 2 opens a link. The check below works on a lower-cased copy of the URL, while
            // any other URL is passed on exactly as given.
            case 2:
                String url = ((LargeImageWithText) bannerInfo).getActionUrl();
                if (url == null) {
                    return;
                }
                boolean isLaunchFbPage = false;
                if (!TextUtils.isEmpty(url)) {
                    // A URL whose scheme is "aldazo" and whose host is "openfbpage" is treated as
                    // a page link; everything else is opened as a plain link.
                    Uri uri = Uri.parse(url.toLowerCase());
                    String authority = uri.getHost();
                    if ("aldazo".equalsIgnoreCase(uri.getScheme())
                            && "openfbpage".equalsIgnoreCase(authority)) {
                        isLaunchFbPage = true;
                    }
                }
                String fbUrl;
                if (isLaunchFbPage) {
                    fbUrl = "https://www.facebook.com/";
                } else {
                    fbUrl = url;
                }
                if (isLaunchFbPage && !TextUtils.isEmpty(url)) {
                    Uri uri = Uri.parse(url.toLowerCase());
                    String authority = uri.getHost();
                    String pageId = uri.getQueryParameter("pageid");
                    if ("aldazo".equalsIgnoreCase(uri.getScheme())
                            && "openfbpage".equalsIgnoreCase(authority)
                            && !TextUtils.isEmpty(pageId)) {
                        fbUrl = "https://www.facebook.com/" + pageId;
                    }
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fbUrl));
                // The link starts only if some installed activity can handle it, and only then is
                // the tap tracked under the raw URL.
                if (getActivity() != null && intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    getActivity().startActivity(intent);
                    EasyTracker.getInstance().trackEvent(url, null);
                }
                break;
            // Type 3 loads the coloring source described by the banner's action URL and opens it
            // through mLoadSourceTaskListener once the load finishes.
            case 3:
                SmallImageWithText smallImage = (SmallImageWithText) bannerInfo;
                String sourceImgUrl = smallImage.getSourceImageUrl();
                FragmentActivity activityGallery = getActivity();
                if (sourceImgUrl == null || TextUtils.isEmpty(smallImage.getActionUrl()) || activityGallery == null) {
                    return;
                }
                // When the action URL cannot be parsed into coloring URIs, nothing happens.
                ColorFillUris resolve = DateUtils2.parseActionUrl(activityGallery, smallImage.getActionUrl());
                if (resolve == null) {
                    return;
                }
                ColorFillInfo fillInfo = new ColorFillInfo(
                        resolve.identifier,
                        resolve.type,
                        resolve.draftUrl,
                        resolve.svgUrl,
                        resolve.bottomUrl == null ? "" : resolve.bottomUrl
                );
                // The hot flag from the parsed URL decides whether the picture needs unlocking.
                fillInfo.setNeedUnlock(resolve.isHot);
                FillInfoLoadTask loadSourceInfoTask = new FillInfoLoadTask(activityGallery, fillInfo, "main_top_banner");
                loadSourceInfoTask.listener = mLoadSourceTaskListener;
                // Runs the load through AsyncTaskRunner; the result arrives in onInfoLoaded on
                // mLoadSourceTaskListener.
                AsyncTaskRunner.executeTask(loadSourceInfoTask, new Void[0]);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBannerDataUpdate(ChallengeModel event) {
        if (mIsBannerDataLoaded) {
            getPresenter().refreshUi();
        }
    }

    /**
     * Describes the gallery entry in the bottom tab bar. It uses the festival Lottie animation
     * when that remote flag is on, the same icon whether selected or not, no subtitle, and a title
     * from the given context.
     */
    public static TabLayoutManager.TabItem getResourceHandler(final Context context) {
        return new TabLayoutManager.SubtitleTabItem() {

            @Override
            public int getLottieRes() {
                if (RemoteFlags.isShouldShowTabFestivalStyle()) {
                    return R.raw.lottie_tab_gallery_christmas;
                }
                return R.raw.lottie_tab_gallery;
            }

            @Override
            public int getSelectedIconRes() {
                return R.drawable.ic_vector_icon_gallery;
            }

            @Override
            public int getIconRes() {
                return R.drawable.ic_vector_icon_gallery;
            }

            @Nullable
            @Override
            public String getSubtitle() {
                return null;
            }

            @Override
            public String getTitle() {
                return context.getString(R.string.fragment_gallery);
            }
        };
    }

    /**
     * Shows the honor badge with a pop-in, or hides it with a fade. It does nothing while the
     * other badge is active, while there is no context, or before the badge views exist.
     */
    public void showBadgeView(boolean show) {
        if (shouldShowOtherBadgeIcon()) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        boolean proOrTestDevice = LicenseManager.getInstance(context).isProOrTestDevice();
        if (mVBadgeContainer == null || mLavBadge == null) {
            return;
        }
        if (show) {
            // Showing requires at least one honor task at full progress, and a container that is
            // already visible is left alone.
            if (!isCompleteAnyHonorTask(context)) {
                return;
            }
            if (mVBadgeContainer.getVisibility() == View.VISIBLE) {
                return;
            }
            // Pro or test devices only get the honor icon swapped in, and the container stays as
            // it is.
            if (proOrTestDevice) {
                //pro用户
                if (mIvBadgeIcon != null) {
                    mIvBadgeIcon.setImageResource(R.drawable.icon_honor_badge);
                }
                return;
            }
            mVBadgeContainer.setVisibility(View.VISIBLE);
            // Cancels a pop-in that is still running before starting a new one, so two animators
            // never drive the same view.
            if (mBadgeShowAnimator != null) {
                mBadgeShowAnimator.cancel();
            }
            // Alpha and both scales run from 0 to 1 over 500 ms with an overshoot, so the badge
            // grows slightly past full size before settling. Alpha starts at 0, so a fade-out that
            // left alpha at 0 does not matter here.
            PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
            PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 0f, 1f);
            PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 0f, 1f);
            mBadgeShowAnimator = ObjectAnimator.ofPropertyValuesHolder(mVBadgeContainer, pvhAlpha, pvhScaleX, pvhScaleY);
            mBadgeShowAnimator.setDuration(500);
            mBadgeShowAnimator.setInterpolator(new OvershootInterpolator());
            // After the pop-in, the badge animation is set to repeat without end.
            mBadgeShowAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mVBadgeContainer != null) {
                        mVBadgeContainer.setVisibility(View.VISIBLE);
                    }
                    if (mLavBadge != null) {
                        mLavBadge.setRepeatCount(LottieDrawable.INFINITE);
                        mLavBadge.playAnimation();
                    }
                }
            });
            mBadgeShowAnimator.start();
        } else {
            // A container that is already gone is not faded again.
            if (mVBadgeContainer.getVisibility() == View.GONE) {
                return;
            }
            // Fades to transparent over 300 ms and only then sets GONE, so the view stays in the
            // layout while it fades.
            mVBadgeContainer.animate().alpha(0f).setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (mVBadgeContainer != null) {
                                mVBadgeContainer.setVisibility(View.GONE);
                            }
                        }
                    }).start();
            // The Lottie animation stops at once instead of waiting for the fade to end.
            mLavBadge.cancelAnimation();
        }

    }

    /**
     * Treats the view as covered when its visible rectangle on screen has no height or lies
     * entirely above the screen. For example, top 100 and bottom 100 give height 0, so the view
     * counts as covered. A null view counts as not covered.
     */
    public boolean isCovered(View view) {
        if (view == null) {
            return false;
        }
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect, new Point(0, 0));
        int top = rect.top;
        int bottom = rect.bottom;
        int height = bottom - top;
        return height <= 0 || bottom < 0;
    }

    /**
     * Visibility can change before the view exists, so a null banner is skipped. Becoming visible
     * resumes turning at 5000 ms and refreshes the badge hint; becoming hidden pauses turning.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        gDebug.debug("setUserVisibleHint: =====>");
        if (mConvenientBanner == null) {
            return;
        }
        if (isVisibleToUser) {
            if (!mConvenientBanner.turning) {
                mConvenientBanner.startTurning(5000);
            }
            showHonorBadgeUpgradeInfo();
        } else {
            if (mConvenientBanner.turning) {
                mConvenientBanner.pauseTurning();
            }
        }
    }

    /**
     * Runs the badge hint only while the honor task helper reports no completed tasks.
     */
    private void showHonorBadgeUpgradeInfo() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (HonorManager.getTaskHelper().getCompletedTaskList().size() == 0) {
            showBadgeUpgradeHint(activity);
        }
    }

    /**
     * 显示升级 LOGO
     */
    private void showBadgeUpgradeHint(@NonNull FragmentActivity context) {
        // Shows the honor badge hint when no other badge is active. A task counts as complete when
        // its current progress has reached its maximum, for example 5 of 5; one such task is
        // enough.
        if (shouldShowOtherBadgeIcon()) {
            return;
        }
        LocalHonorTaskInfo localHonorTaskInfo = HonorManager.getTaskHelper().getLocalHonorTaskInfo(context);
        if (localHonorTaskInfo == null) {
            return;
        }
        List<LocalHonorTaskItemInfo> honorTaskItems = localHonorTaskInfo.getHonorTaskItems();
        if (honorTaskItems == null || honorTaskItems.size() == 0) {
            return;
        }
        boolean isTaskComplete = false;
        for (LocalHonorTaskItemInfo item : honorTaskItems) {
            if (item.getCurrentProgress() >= item.getMaxProgress()) {
                isTaskComplete = true;
                break;
            }
        }
        // Stores the result on the container so that its click listener opens the honor screen for
        // true and the upgrade screen otherwise.
        if (mVBadgeContainer != null) {
            mVBadgeContainer.setTag(R.id.tag_badge_is_task, isTaskComplete);
        }
        // A completed task swaps the moving Lottie animation for the static hint image; otherwise
        // the animation plays and the hint stays hidden.
        if (isTaskComplete) {
            if (mLavBadge != null) {
                mLavBadge.cancelAnimation();
                mLavBadge.setVisibility(View.GONE);
            }
        } else {
            if (mLavBadge != null) {
                mLavBadge.playAnimation();
                mLavBadge.setVisibility(View.VISIBLE);
            }
        }
        if (mIvBadgeHint != null) {
            mIvBadgeHint.setVisibility(isTaskComplete ? View.VISIBLE : View.GONE);
        }
        Context context1 = getContext();
        if (context1 == null) {
            return;
        }
        // The honor icon is set only for users who are not pro or test devices and who have a
        // completed task; pro devices get it in showBadgeView instead.
        boolean proOrTestDevice = LicenseManager.getInstance(context1).isProOrTestDevice();
        if (mIvBadgeIcon != null && !proOrTestDevice && isTaskComplete) {
            mIvBadgeIcon.setImageResource(R.drawable.icon_honor_badge);
        }
    }

    /**
     * Returns true when at least one local honor task has reached its maximum progress. A null
     * context, missing task info or an empty item list all give false.
     */
    private boolean isCompleteAnyHonorTask(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        LocalHonorTaskInfo localHonorTaskInfo = HonorManager.getTaskHelper().getLocalHonorTaskInfo(context);
        if (localHonorTaskInfo == null) {
            return false;
        }
        List<LocalHonorTaskItemInfo> honorTaskItems = localHonorTaskInfo.getHonorTaskItems();
        if (honorTaskItems == null || honorTaskItems.size() == 0) {
            return false;
        }
        boolean isTaskComplete = false;
        for (LocalHonorTaskItemInfo item : honorTaskItems) {
            if (item.getCurrentProgress() >= item.getMaxProgress()) {
                isTaskComplete = true;
                break;
            }
        }
        return isTaskComplete;

    }
}
