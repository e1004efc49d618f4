/*
 * Records the theme passed through setTheme and sets the orientation from the screen size class
 * during onCreate. When a subclass returns a descriptor from getTabDescriptor(), it also builds a
 * TabLayoutManager that wires a CustomViewPager, its adapter and a CustomTabLayout together. The
 * current tab tag and position flow from the saved Bundle into the manager in onCreate and back
 * into the Bundle in onSaveInstanceState. onStart uses them to refresh each tab's icon and red dot
 * and to call onActive() on the fragment whose tag matches. Subclasses steer all of this through
 * needSetTheme(), forcePortraitInPhones() and getTabDescriptor().
 */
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
import app.store.tabs.TabManagerListener;
import app.files.DeviceUtils;

import java.util.ArrayList;

/**
 * A base activity that provides theme and tab layout functions.
 */
public abstract class BaseActivity extends ThinkActivity {

    public ThemeActivityDelegate mThemeActivityDelegate =
            new ThemeActivityDelegate();
    /**
     * Set only in onCreate, and only when getTabDescriptor() returns non-null. Otherwise it stays
     * null, and the tab code in onSaveInstanceState and onStart is skipped.
     */
    public TabLayoutManager mTabActivityDelegate;

    /**
     * The last resource id passed to setTheme while needSetTheme() is true; 0 until then.
     */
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
        // Null here means either onCreate has not run yet or getTabDescriptor() returned null.
        if (mTabActivityDelegate == null) {
            throw new IllegalStateException("Call getTabActivityDelegate() only when getTabDescriptor returns valid value!");
        }
        return mTabActivityDelegate;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void setTheme(int resId) {
        // A subclass whose needSetTheme returns false keeps no theme
        if (!needSetTheme()) {
            return;
        }
        // Recorded so getConfiguredThemeResId() can report it; the superclass applies the theme
        // itself.
        mConfiguredThemeResId = resId;
        super.setTheme(resId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and any setContentView, because window features can only
        // be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);

        boolean forcePortraitInPhones = forcePortraitInPhones();
        try {
            // Cache the screen size type once: 1 for phones, 2 for tablets
            if (DeviceUtils.counter == 0) {
                int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                // Example: SCREENLAYOUT_SIZE_SMALL or NORMAL gives 1, and LARGE or XLARGE gives 2.
                if (screenSize != Configuration.SCREENLAYOUT_SIZE_LARGE && screenSize != Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    DeviceUtils.counter = 1;
                } else {
                    DeviceUtils.counter = 2;
                }
            }
            // Screens classed as large get UNSPECIFIED. Other screens are locked to portrait only
            // when forcePortraitInPhones() is true; otherwise the requested orientation is left
            // untouched.
            if (DeviceUtils.counter == 2) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else if (forcePortraitInPhones) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (IllegalStateException e) {
            // setRequestedOrientation can throw IllegalStateException. The exception is swallowed
            // and logged only on API 26 (O) and is rethrown on every other version.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                throw e;
            }
            Log.w("ThemeActivityDelegate",
                    "Just try catch that for Android 8.0, the activity with transparent background cannot set orientation.");
            Log.w("ThemeActivityDelegate", e);
        }

        // A null descriptor skips the whole tab setup.
        TabLayoutManager.TabStyleConfig tabStyleConfig = getTabDescriptor();
        if (tabStyleConfig != null) {
            TabLayoutManager tabDelegate = new TabLayoutManager(
                    this, tabStyleConfig);
            mTabActivityDelegate = tabDelegate;
            // tabItems and the adapter's tabInfos are filled in the same loop below, so index i in
            // one matches index i in the other, and the per-tab view loop relies on this.
            tabDelegate.tabItems = new ArrayList<>();
            // The value from getTabHeight() is used as the content layout id, and the values from
            // getIconSize() and getPadding() as view ids inside it. The casts throw
            // ClassCastException if those ids point to other view types.
            tabDelegate.activity.setContentView(tabDelegate.tabStyle.getTabHeight());
            CustomViewPager viewPager = (CustomViewPager) tabDelegate.activity.findViewById(tabDelegate.tabStyle.getIconSize());
            viewPager.setPageMarginDrawable(R.drawable.page_gap);
            // Swiping between pages is turned off when hasRedDot() is true.
            viewPager.setEnableSwipe(!tabDelegate.tabStyle.hasRedDot());
            viewPager.setOffscreenPageLimit(tabDelegate.tabStyle.getTabWidth());
            (tabDelegate.pagerAdapter = new TabLayoutManager.TabPagerAdapter(tabDelegate.activity)).listener = new TabManagerListener(tabDelegate);
            viewPager.setAdapter(tabDelegate.pagerAdapter);
            tabDelegate.tabLayout = (CustomTabLayout) tabDelegate.activity.findViewById(tabDelegate.tabStyle.getPadding());
            // An indicator height of 0 hides the selected-tab indicator when isAnimated() is
            // false.
            if (!tabDelegate.tabStyle.isAnimated()) {
                tabDelegate.tabLayout.setSelectedTabIndicatorHeight(0);
            }
            tabDelegate.tabLayout.setupWithViewPager(viewPager);
            CustomTabLayout tabLayout = tabDelegate.tabLayout;
            CustomTabLayout.OnTabSelectedListener tabSelectedListener = tabDelegate.tabSelectionListener;
            // The contains check keeps the selection listener from being registered twice.
            if (!tabLayout.selectedListeners.contains(tabSelectedListener)) {
                tabLayout.selectedListeners.add(tabSelectedListener);
            }
            tabDelegate.tabLayout.setBackgroundColor(tabDelegate.tabStyle.getBackgroundColor());
            tabDelegate.tabLayout.setSelectedTabIndicatorColor(tabDelegate.tabStyle.getSelectedIconColor());
            // Restores the tag and position written by onSaveInstanceState under the same keys. On
            // a fresh start, the manager's own initial values are kept.
            if (savedInstanceState != null) {
                tabDelegate.currentTag = savedInstanceState.getString("current_tab_tag");
                tabDelegate.currentPosition = savedInstanceState.getInt("current_tab_position");
            }
            // Captured before the view loop so the final selection step uses the restored or
            // initial position.
            int restoredPosition = tabDelegate.currentPosition;
            for (TabLayoutManager.TabItemInfo entry : tabDelegate.tabStyle.getTabItems()) {
                String tag = entry.title;
                TabLayoutManager.TabItem item = entry.tabItem;
                Class fragmentClass = entry.fragmentClass;
                tabDelegate.tabItems.add(item);
                TabLayoutManager.TabPagerAdapter adapter = tabDelegate.pagerAdapter;
                TabLayoutManager.TabPagerAdapter.TabInfo tabInfo = adapter.new TabInfo(tag, fragmentClass);
                adapter.tabInfos.add(tabInfo);
            }
            // Called once, after every TabInfo has been added, so the tab count below is read
            // after the adapter has been told about all pages.
            tabDelegate.pagerAdapter.notifyDataSetChanged();
            int tabCount = tabDelegate.tabLayout.getTabCount();
            // Each non-null tab gets a new ThTabView built from tabItems.get(i), styled as
            // selected when i equals currentPosition and as unselected otherwise.
            for (int i = 0; i < tabCount; i++) {
                CustomTabLayout.Tab tab = tabDelegate.tabLayout.getTabAt(i);
                if (tab != null) {
                    ThTabView tabView = new ThTabView(tabDelegate.activity);
                    // Icon visibility follows isIconEnabled(). Title visibility follows
                    // isSelectedBold(): false hides the title, and true sets its text.
                    if (!tabDelegate.tabStyle.isIconEnabled()) {
                        tabView.mIconView.setVisibility(View.GONE);
                    }
                    TabLayoutManager.TabItem tabItem = tabDelegate.tabItems.get(i);
                    if (!tabDelegate.tabStyle.isSelectedBold()) {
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
                    // The static icon is set only when getLottieRes() is 0. In either case,
                    // updateIconAnimation receives the res, the path (null for items that are not
                    // AnimatedTabItem) and the selected flag.
                    int animationResId = tabDelegate.tabItems.get(i).getLottieRes();
                    if (tabDelegate.currentPosition == i) {
                        if (animationResId == 0) {
                            tabView.setIcon(tabItem.getSelectedIconRes());
                        }
                        // A selected tab uses getSelectedTextColor() for its title and, when color
                        // filtering is on, for its icon; its title is bold.
                        int selectedColor = tabDelegate.tabStyle.getSelectedTextColor();
                        if (tabDelegate.tabStyle.isIconColorFilterEnabled()) {
                            tabView.setIconColorFilter(selectedColor);
                        }
                        tabView.setTitleTextStyle(Typeface.defaultFromStyle(Typeface.BOLD));
                        tabView.setTitleTextColor(selectedColor);
                        tabView.updateIconAnimation(tabItem.getLottieRes(), animationPath, true);
                    } else {
                        if (animationResId == 0) {
                            tabView.setIcon(tabItem.getIconRes());
                        }
                        // An unselected tab uses getIconColor() for its title and optional icon
                        // filter, with normal weight.
                        int unselectedColor = tabDelegate.tabStyle.getIconColor();
                        if (tabDelegate.tabStyle.isIconColorFilterEnabled()) {
                            tabView.setIconColorFilter(unselectedColor);
                        }
                        tabView.setTitleTextStyle(Typeface.defaultFromStyle(Typeface.NORMAL));
                        tabView.setTitleTextColor(unselectedColor);
                        tabView.updateIconAnimation(tabItem.getLottieRes(), animationPath, false);
                    }
                    if (tabItem instanceof TabLayoutManager.RedDotTabItem) {
                        tabView.setLottieDotRawResId(((TabLayoutManager.RedDotTabItem) tabItem).getSelectedLottieRes());
                    }
                    // The custom view is assigned directly, so updateView() must be called to
                    // apply it.
                    tab.customView = tabView;
                    tab.updateView();
                }
            }
            // A negative restored position falls back to the index from getTabTextSize(). For
            // example, a restored -1 with getTabTextSize() returning 0 selects the first tab. If
            // getTabAt returns null, nothing is selected.
            int selectedPosition = restoredPosition < 0 ? tabDelegate.tabStyle.getTabTextSize() : restoredPosition;
            CustomTabLayout.Tab selectedTab = tabDelegate.tabLayout.getTabAt(selectedPosition);
            if (selectedTab != null) {
                selectedTab.select();
            }
        }
    }

    /**
     * Consulted once per onCreate, and only for screens not classed as large.
     */
    public boolean forcePortraitInPhones() {
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys match those read in onCreate, and nothing is saved when tabs are not in use.
        if (mTabActivityDelegate != null) {
            outState.putString("current_tab_tag", mTabActivityDelegate.currentTag);
            outState.putInt("current_tab_position", mTabActivityDelegate.currentPosition);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        TabLayoutManager tabDelegate = mTabActivityDelegate;
        if (tabDelegate != null) {
            // Icon states for all tabs are refreshed first, then red dots, each using the fragment
            // that getFragment(i) returns for that index.
            int tabCount = tabDelegate.tabLayout.getTabCount();
            for (int i = 0; i < tabCount; i++) {
                tabDelegate.updateIconState(tabDelegate.getFragment(i), i);
            }
            int tabCountForContent = tabDelegate.tabLayout.getTabCount();
            for (int i = 0; i < tabCountForContent; i++) {
                tabDelegate.updateRedDot(tabDelegate.getFragment(i), i);
            }
            TabLayoutManager.TabPagerAdapter adapter = tabDelegate.pagerAdapter;
            String currentTabTag = tabDelegate.currentTag;
            TabFragment currentFragment = null;
            // Looks for the page fragment whose getFragmentTag() equals currentTag. With no tag,
            // no fragment map or no match, onActive() is not called.
            if (currentTabTag != null) {
                SparseArray<TabFragment> fragments = adapter.fragments;
                if (fragments != null) {
                    int size = fragments.size();
                    // The SparseArray is walked by index: keyAt(i) gives the key and get(key) the
                    // fragment, and the first match wins.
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
