/*
 * Builds the profile tab. It has a header showing days since install, a pro upgrade button,
 * check-in and honor entry points, a finish progress bar, and a pager of MineContentFragment
 * pages, one per MineType. onCreateView wires the views and calls onContextAttached on the bound
 * MinePresenter, and updateFinishInfo, the ArtworkFinishView callback, fills the progress bar.
 * EventBus events keep state current: a license change swaps the header image and the upgrade
 * button, and a DailyModel event calls the presenter again. The honor icon is redrawn on resume
 * and whenever the tab becomes visible to the user.
 */
package com.rennonix.aldazo.main.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.rennonix.aldazo.main.business.feature.honor.HonorManager;
import com.rennonix.aldazo.main.model.ArtworkFinishInfo;
import com.rennonix.aldazo.main.model.MineType;
import com.rennonix.aldazo.main.ui.activity.HonorActivity;
import com.rennonix.aldazo.main.ui.activity.ProLicenseUpgradeActivity;
import com.rennonix.aldazo.main.ui.activity.SettingsActivity;
import com.rennonix.aldazo.main.ui.adapter.FragmentAdapter;
import com.rennonix.aldazo.main.ui.dialog.DailyCheckInDialogFragment;
import com.rennonix.aldazo.main.ui.presenter.MinePresenter;
import com.rennonix.aldazo.main.ui.view.EnhanceTabLayout;
import com.rennonix.aldazo.main.ui.view.HorizontalProgressBar;
import com.google.android.material.tabs.TabLayout;

import daily.color.paint.R;

import app.core.ThinkLog;
import app.main.AppInfo;
import app.main.RemoteFlags;
import app.main.UserProfilePrefs;
import app.main.glide.DateUtils2;
import app.main.glide.GlideRequestManager;
import app.model.extra.DailyModel;
import app.common.core.ui.mvp.annotation.PresenterBinding;
import app.store.tabs.TabLayoutManager;
import app.tracking.EasyTracker;
import app.view.contract.ArtworkFinishView;
import app.view.contract.ContextAttachView;
import license.billing.LicenseManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@PresenterBinding(MinePresenter.class)
public class MineFragment extends BaseFragment<ContextAttachView> implements ArtworkFinishView {

    /**
     * Describes this fragment's entry in the bottom tab bar. The idle animation uses the festival
     * variant only when the remote flag asks for it. The red dot follows whether honor tasks are
     * completed, checked with the context passed here.
     */
    public static TabLayoutManager.TabItem getResourceHandler(final Context context) {
        return new TabLayoutManager.RedDotTabItem(){

            @Override
            public int getIconRes() {
                return R.drawable.ic_vector_icon_mine;
            }

            @Override
            public int getLottieRes() {
                return RemoteFlags.isShouldShowTabFestivalStyle()
                        ? R.raw.lottie_tab_mine_christmas : R.raw.lottie_tab_mine;
            }

            @Override
            public int getSelectedIconRes() {
                return R.drawable.ic_vector_icon_mine;
            }

            @Override
            public int getSelectedLottieRes() {
                return R.raw.lottie_honor_badge;
            }

            @Override
            public String getTitle() {
                return context.getResources().getString(R.string.fragment_mine);
            }

            @Nullable
            @Override
            public String getSubtitle() {
                return null;
            }

            @Override
            public boolean hasRedDot() {
                return HonorManager.getTaskHelper().hasCompletedTasks(context);
            }
        };
    }

    public static final ThinkLog gDebug = ThinkLog.forClass(MineFragment.class);

    /**
     * These view references are null until initView assigns them, which is why the event and
     * visibility callbacks check them first.
     */
    public TextView mTotalDays;
    public LinearLayout mProgressContainer;
    public HorizontalProgressBar mHorizontalProgressBar;
    public TextView mProgressText;
    public ImageView mHeaderImgContainer;
    public TextView mUpgrade;

    public AppCompatImageView ivHonor;

    private void initView(View view) {
        AppCompatImageView ivBg = view.findViewById(R.id.iv_mine_bg);
        // The background picture is shown only under the remote Christmas style flag; otherwise it
        // is GONE and takes no space.
        if (RemoteFlags.isShouldShowChristmasLoadingStyle()) {
            ivBg.setImageResource(R.drawable.pic_color_fill_christmas_bg);
            ivBg.setVisibility(View.VISIBLE);
        } else {
            ivBg.setVisibility(View.GONE);
        }
        ImageView setting = view.findViewById(R.id.iv_setting);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
            }
        });

        mHeaderImgContainer = view.findViewById(R.id.ariv_img_header);
        mTotalDays = view.findViewById(R.id.tv_total_days);
        mProgressContainer = view.findViewById(R.id.ll_progress_container);
        mHorizontalProgressBar = view.findViewById(R.id.hpb_progress);
        mProgressText = view.findViewById(R.id.tv_progress_unfinish);
        mUpgrade = view.findViewById(R.id.btn_upgrade);
        mTotalDays.setText(AppInfo.getDaysSinceInstall(getContext()));

        // Asks the bound presenter to act now that a context exists. The same call is repeated on
        // each DailyModel event.
        getPresenter().onContextAttached(getContext());

        mUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Activity activity = getActivity();
                if (activity != null) {
                    Intent intent = new Intent(activity, ProLicenseUpgradeActivity.class);
                    activity.startActivity(intent);
                    // Replaces the default transition with the slide-in-from-bottom animation.
                    activity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.fix_stand);
                }
            }
        });
        // Page titles for the adapter come from a string array, while tab labels come from each
        // MineType's own string resource. The array must therefore stay in MineType.values()
        // order.
        String[] mineType = getResources().getStringArray(R.array.type_mine_array);
        ViewPager contentViewPager = view.findViewById(R.id.vp_content);
        EnhanceTabLayout tabLayout = view.findViewById(R.id.enhance_tab_layout);
        ArrayList<Fragment> contentFragments = new ArrayList<>();
        // Margins are sized for one tab per MineType before the tabs are added.
        tabLayout.configureMargins(MineType.values().length, false, false);
        for (MineType type : MineType.values()) {
            tabLayout.addTab(getString(type.getTypeRes()));
            contentFragments.add(MineContentFragment.getContentFragment(type));
        }
        contentViewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), contentFragments, mineType));
        // Keeps up to two pages on either side of the current one alive, so a list is not rebuilt
        // and reloaded on every swipe.
        contentViewPager.setOffscreenPageLimit(2);
        // Forwards pager scrolls to the inner TabLayout so its indicator follows swipes.
        // setupWithViewPager below links tab taps back to the pager.
        contentViewPager.addOnPageChangeListener(
                new TabLayout.TabLayoutOnPageChangeListener(tabLayout.getTabLayout()));
        tabLayout.setupWithViewPager(contentViewPager);

        AppCompatImageView ivCheckIn = view.findViewById(R.id.iv_daily_check_in);
        ivHonor = view.findViewById(R.id.iv_mine_honor);
        ivCheckIn.setOnClickListener(this::onCheckInClick);
        ivHonor.setOnClickListener(clickedView -> {
            Context context = getContext();
            if (context == null) {
                return;
            }
            Intent intent = new Intent(context, HonorActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Chooses the medal wall icon by whether honor tasks are completed. Both guards matter because
     * setUserVisibleHint may call this before an activity is attached or before initView has set
     * ivHonor.
     */
    private void updateHonorView() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (ivHonor == null) {
            return;
        }
        ((GlideRequestManager) Glide.with(this))
                .loadResourceId(HonorManager.getTaskHelper().hasCompletedTasks(activity)
                        ? R.drawable.ic_vector_medal_wall :
                        R.drawable.ic_vector_medal_wall_uncompleted)
                .into(ivHonor);
    }

    /**
     * Opens the daily check-in dialog only when no fragment with the same tag is already in the
     * activity's manager, so repeated taps open one dialog. Each open logs a tracking event and
     * stores the value from DateUtils2.toDayTimestamp for the current time under
     * show_daily_check_in_date in the user profile prefs.
     */
    public void onCheckInClick(View clicked) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        String tag = "DailySignInDialogFragment";
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.findFragmentByTag(tag) == null) {
            EasyTracker.getInstance().trackEvent("show_checkin_click", null);
            DailyCheckInDialogFragment.newInstance(null).showSafely(activity, tag);
            long dateTs = DateUtils2.toDayTimestamp(System.currentTimeMillis());
            UserProfilePrefs.PREFS.setLong(activity, "show_daily_check_in_date", dateTs);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActive() {
        super.onActive();
        EasyTracker.getInstance().trackEvent("click_bottom_tab",
                EasyTracker.ParameterMaps.createSingleValueMap("mine"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same guard as in the content pages, so the fragment is never registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final LicenseManager.LicenseChangeEvent event) {
        if (event == null) {
            return;
        }

        Context context = getContext();
        if (context != null) {
            boolean isPro = LicenseManager.getInstance(context).isProOrTestDevice();
            if (mHeaderImgContainer != null) {
                Drawable drawable = ContextCompat.getDrawable(context,
                        isPro ? R.drawable.img_mine_pro_upgraded : R.drawable.img_mine_pro_not_upgraded);
                mHeaderImgContainer.setImageDrawable(drawable);
            }
            if (mUpgrade != null) {
                mUpgrade.setVisibility(isPro ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onColorFillItemStateChange(DailyModel event) {
        getPresenter().onContextAttached(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the medal icon on every resume, so it reflects task state after returning from
        // another screen.
        updateHonorView();
    }

    /**
     * Runs on every visibility change, whether the tab is shown or hidden. Here the header is only
     * ever set to the upgraded image for pro users. The upgrade button shows only for non-pro
     * users whose region is not CN, compared without regard to case.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (mHeaderImgContainer != null && LicenseManager.getInstance(activity).isProOrTestDevice()) {
                Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.img_mine_pro_upgraded);
                mHeaderImgContainer.setImageDrawable(drawable);
            }
            if (mUpgrade != null) {
                if (!LicenseManager.getInstance(activity).isProOrTestDevice() &&
                        !AppInfo.getRegion(activity).equalsIgnoreCase("CN")) {
                    mUpgrade.setVisibility(View.VISIBLE);
                } else {
                    mUpgrade.setVisibility(View.GONE);
                }
            }
        }
        // The honor icon is refreshed only when the tab becomes visible, not when it is hidden.
        if (isVisibleToUser) {
            updateHonorView();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void updateFinishInfo(ArtworkFinishInfo finishInfo) {
        gDebug.debug(finishInfo.toString());
        if (finishInfo.getTotal() == 0) {
            mProgressContainer.setVisibility(View.GONE);
        } else {
            mProgressContainer.setVisibility(View.VISIBLE);
            mHorizontalProgressBar.setMax(finishInfo.getTotal());
            mHorizontalProgressBar.setProgress(finishInfo.getFinished());
            mProgressText.setText(finishInfo.getFinished() + "/" + finishInfo.getTotal());
        }
    }
}
