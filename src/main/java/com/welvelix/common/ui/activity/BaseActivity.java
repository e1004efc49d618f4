package com.welvelix.common.ui.activity;

import com.welvelix.common.ui.R;
import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;

import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.ui.activity.tabactivity.CustomViewPager;
import com.welvelix.common.ui.activity.tabactivity.TabFragment;
import com.welvelix.common.ui.view.CustomTabLayout;
import com.welvelix.common.ui.view.ThTabView;

import app.common.core.ui.activity.ThemeActivityDelegate;
import app.store.tabs.TabLayoutManager;
import app.common.core.ui.activity.tab.TabPagerListener;
import app.files.DeviceUtils;

import java.util.ArrayList;

/**
 * A base activity that provides theme and tab layout functions.
 */
public abstract class BaseActivity extends ThinkActivity {

    public ThemeActivityDelegate mThemeActivityDelegate =
            new ThemeActivityDelegate();
    public TabLayoutManager mTabActivityDelegate;

    public int mConfiguredThemeResId;

    public boolean needSetTheme() {
        return true;
    }

    public int getConfiguredThemeResId() {
        return mConfiguredThemeResId;
    }

    /**
     * @return Return null if the application does not use the tab styles.
     */
    public TabLayoutManager.TabStyleConfig getTabDescriptor() {
        return null;
    }

    /**
     * Call this method only when {@link #getTabDescriptor()} returns a valid value.
     */
    public TabLayoutManager getTabActivityDelegate() {
        if (mTabActivityDelegate == null) {
            throw new IllegalStateException("Call getTabActivityDelegate() only when getTabDescriptor returns valid value!");
        }
        return mTabActivityDelegate;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void setTheme(int resId) {
        // Still consulted so that subclasses overriding it are called here
        needSetTheme();
        mConfiguredThemeResId = resId;
        super.setTheme(resId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        boolean forcePortraitInPhones = forcePortraitInPhones();
        try {
            // Cache the screen size type once: 1 for phones, 2 for tablets
            if (DeviceUtils.counter == 0) {
                int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                if (screenSize != Configuration.SCREENLAYOUT_SIZE_LARGE && screenSize != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    DeviceUtils.counter = 1;
                } else {
                    DeviceUtils.counter = 2;
                }
            }
            if (DeviceUtils.counter == 2) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else if (forcePortraitInPhones) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (IllegalStateException e) {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                throw e;
            }
            Log.w("ThemeActivityDelegate",
                    "Just try catch that for Android 8.0, the activity with transparent background cannot set orientation.");
            Log.w("ThemeActivityDelegate", e);
        }

        TabLayoutManager.TabStyleConfig tabStyleConfig = getTabDescriptor();
        if (tabStyleConfig != null) {
            TabLayoutManager tabDelegate = new TabLayoutManager(
                    this, tabStyleConfig);
            mTabActivityDelegate = tabDelegate;
            tabDelegate.tabItems = new ArrayList<>();
            tabDelegate.activity.setContentView(tabDelegate.descriptor.getLayoutResId());
            CustomViewPager viewPager = (CustomViewPager) tabDelegate.activity.findViewById(tabDelegate.descriptor.getViewPagerId());
            viewPager.setPageMarginDrawable(R.drawable.page_gap);
            viewPager.setEnableSwipe(!tabDelegate.descriptor.isSwipeDisabled());
            viewPager.setOffscreenPageLimit(tabDelegate.descriptor.getOffscreenPageLimit());
            (tabDelegate.pagerAdapter = new TabLayoutManager.TabPagerAdapter(tabDelegate.activity)).listener = new TabPagerListener(tabDelegate);
            viewPager.setAdapter(tabDelegate.pagerAdapter);
            tabDelegate.tabLayout = (CustomTabLayout) tabDelegate.activity.findViewById(tabDelegate.descriptor.getTabLayoutId());
            if (!tabDelegate.descriptor.showTabIndicator()) {
                tabDelegate.tabLayout.setSelectedTabIndicatorHeight(0);
            }
            tabDelegate.tabLayout.setupWithViewPager(viewPager);
            CustomTabLayout tabLayout = tabDelegate.tabLayout;
            CustomTabLayout.OnTabSelectedListener tabSelectedListener = tabDelegate.tabSelectedListener;
            if (!tabLayout.selectedListeners.contains(tabSelectedListener)) {
                tabLayout.selectedListeners.add(tabSelectedListener);
            }
            tabDelegate.tabLayout.setBackgroundColor(tabDelegate.descriptor.getTabBackgroundColor());
            tabDelegate.tabLayout.setSelectedTabIndicatorColor(tabDelegate.descriptor.getTabIndicatorColor());
            if (savedInstanceState != null) {
                tabDelegate.currentTabTag = savedInstanceState.getString("current_tab_tag");
                tabDelegate.currentTabPosition = savedInstanceState.getInt("current_tab_position");
            }
            int restoredPosition = tabDelegate.currentTabPosition;
            for (TabLayoutManager.TabEntry entry : tabDelegate.descriptor.getTabEntries()) {
                String tag = entry.tag;
                TabLayoutManager.TabItem item = entry.item;
                Class fragmentClass = entry.fragmentClass;
                tabDelegate.tabItems.add(item);
                TabLayoutManager.TabPagerAdapter adapter = tabDelegate.pagerAdapter;
                TabLayoutManager.TabPagerAdapter.TabInfo tabInfo = adapter.new TabInfo(tag, fragmentClass);
                adapter.tabInfos.add(tabInfo);
            }
            tabDelegate.pagerAdapter.notifyDataSetChanged();
            int tabCount = tabDelegate.tabLayout.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                CustomTabLayout.Tab tab = tabDelegate.tabLayout.getTabAt(i);
                if (tab != null) {
                    ThTabView tabView = new ThTabView(tabDelegate.activity);
                    if (!tabDelegate.descriptor.showIcon()) {
                        tabView.mIconView.setVisibility(View.GONE);
                    }
                    TabLayoutManager.TabItem tabItem = tabDelegate.tabItems.get(i);
                    if (!tabDelegate.descriptor.showTitle()) {
                        tabView.mTitleView.setVisibility(View.GONE);
                    } else {
                        tabView.setTitleText(tabItem.getTitle());
                    }
                    String animationPath;
                    if (tabItem instanceof TabLayoutManager.AnimatedTabItem) {
                        animationPath = ((TabLayoutManager.AnimatedTabItem) tabItem).getIconAnimationPath();
                    } else {
                        animationPath = null;
                    }
                    int animationResId = tabDelegate.tabItems.get(i).getIconAnimationResId();
                    if (tabDelegate.currentTabPosition == i) {
                        if (animationResId == 0) {
                            tabView.setIcon(tabItem.getSelectedIcon());
                        }
                        int selectedColor = tabDelegate.descriptor.getSelectedColor();
                        if (tabDelegate.descriptor.tintIcon()) {
                            tabView.setIconColorFilter(selectedColor);
                        }
                        tabView.setTitleTextStyle(Typeface.defaultFromStyle(Typeface.BOLD));
                        tabView.setTitleTextColor(selectedColor);
                        tabView.updateIconAnimation(tabItem.getIconAnimationResId(), animationPath, true);
                    } else {
                        if (animationResId == 0) {
                            tabView.setIcon(tabItem.getUnselectedIcon());
                        }
                        int unselectedColor = tabDelegate.descriptor.getUnselectedColor();
                        if (tabDelegate.descriptor.tintIcon()) {
                            tabView.setIconColorFilter(unselectedColor);
                        }
                        tabView.setTitleTextStyle(Typeface.defaultFromStyle(Typeface.NORMAL));
                        tabView.setTitleTextColor(unselectedColor);
                        tabView.updateIconAnimation(tabItem.getIconAnimationResId(), animationPath, false);
                    }
                    if (tabItem instanceof TabLayoutManager.LottieDotTabItem) {
                        tabView.setLottieDotRawResId(((TabLayoutManager.LottieDotTabItem) tabItem).getLottieDotRawResId());
                    }
                    tab.customView = tabView;
                    tab.updateView();
                }
            }
            int selectedPosition = restoredPosition < 0 ? tabDelegate.descriptor.getDefaultTabIndex() : restoredPosition;
            CustomTabLayout.Tab selectedTab = tabDelegate.tabLayout.getTabAt(selectedPosition);
            if (selectedTab != null) {
                selectedTab.select();
            }
        }
    }

    public boolean forcePortraitInPhones() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mTabActivityDelegate != null) {
            outState.putString("current_tab_tag", mTabActivityDelegate.currentTabTag);
            outState.putInt("current_tab_position", mTabActivityDelegate.currentTabPosition);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        TabLayoutManager tabDelegate = mTabActivityDelegate;
        if (tabDelegate != null) {
            int tabCount = tabDelegate.tabLayout.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                tabDelegate.updateTabAppearance(tabDelegate.getTabView(i), i);
            }
            int tabCountForContent = tabDelegate.tabLayout.getTabCount();
            for (int i = 0; i < tabCountForContent; i++) {
                tabDelegate.updateTabContent(tabDelegate.getTabView(i), i);
            }
            TabLayoutManager.TabPagerAdapter adapter = tabDelegate.pagerAdapter;
            String currentTabTag = tabDelegate.currentTabTag;
            TabFragment currentFragment = null;
            if (currentTabTag != null) {
                SparseArray<TabFragment> fragments = adapter.fragments;
                if (fragments != null) {
                    int size = fragments.size();
                    for (int i = 0; i < size; i++) {
                        SparseArray<TabFragment> currentFragments = adapter.fragments;
                        TabFragment fragment = currentFragments.get(currentFragments.keyAt(i));
                        if (currentTabTag.equals(fragment.getFragmentTag())) {
                            currentFragment = fragment;
                            break;
                        }
                    }
                }
            }
            if (currentFragment != null) {
                currentFragment.onActive();
            }
        }
    }

}
