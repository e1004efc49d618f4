/*
 * Drives a tab strip whose tabs map by position to fragments in a pager. TabPagerAdapter builds
 * each page's fragment from a TabInfo (tag and class) and caches instantiated TabFragments by
 * position. When a listener is set, each new fragment triggers updateRedDot and updateIconState on
 * the manager. tabSelectionListener restyles the tab's ThTabView on select and unselect, plays its
 * animation forward or backward, toggles the badge, calls onActive or onDeActive, and records the
 * current position and tag. tabItems, pagerAdapter.tabInfos and the tabs in tabLayout must share
 * the same positions, and all must be set before selection events arrive.
 */
package app.store.tabs;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import app.core.ThemeHelper;
import app.core.ThinkLog;

import com.welvelix.common.ui.R;
import com.welvelix.common.ui.activity.tabactivity.TabFragment;
import com.welvelix.common.ui.view.CustomTabLayout;
import com.welvelix.common.ui.view.ThTabView;

import java.util.ArrayList;
import java.util.List;

public class TabLayoutManager {
    public static final ThinkLog log =
            ThinkLog.forTag(ThinkLog.xorDecode(""));
    public FragmentActivity activity;
    public CustomTabLayout tabLayout;
    public TabLayoutManager.TabPagerAdapter pagerAdapter;
    /**
     * currentTag is null and currentPosition is -1 until the first onTabSelected call.
     */
    public String currentTag = null;
    public int currentPosition = -1;
    /**
     * Indexed by tab position. The listener reads it with get(position), so it must have an entry
     * for every tab.
     */
    public List<TabItem> tabItems;
    public TabStyle tabStyle;

    /**
     * A config that already implements TabStyle is used as is. A plain TabStyleConfig is wrapped
     * so that its colors come from resources.
     */
    public TabLayoutManager(FragmentActivity activity, TabStyleConfig tabStyle) {
        this.activity = activity;
        if (tabStyle instanceof TabStyle) {
            this.tabStyle = (TabStyle) tabStyle;
        } else {
            this.tabStyle = new TabLayoutManager.DelegatingTabStyle(tabStyle);
        }
    }

    // Resolves the highlight color resource from the theme, falling back to the default tab highlight color.
    public static int getHighlightColor(Context context) {
        // Returns a color resource id, not a color; callers pass it to ContextCompat.getColor.
        return ThemeHelper.resolveColorAttr(context, R.attr.colorThTabIconHighlight, R.color.th_tab_highlight);
    }

    public CustomTabLayout.OnTabSelectedListener tabSelectionListener = new CustomTabLayout.OnTabSelectedListener() {
        @Override
        public void onTabUnselected(CustomTabLayout.Tab tab) {
            int position = tab.position;
            log.debug("==> onTabUnselected, position: " + position);

            ThTabView tabStripView = (ThTabView) tab.customView;
            if (tabStripView != null) {
                TabLayoutManager.TabItem tabInfo = TabLayoutManager.this.tabItems.get(position);
                // A lottie resource of 0 means the item has no animation, and only then is the
                // static icon swapped.
                if (tabInfo.getLottieRes() == 0) {
                    tabStripView.setIcon(tabInfo.getIconRes());
                }

                // Unselected tabs use the icon color for both the icon filter and the title text.
                int tintColor = TabLayoutManager.this.tabStyle.getIconColor();
                if (TabLayoutManager.this.tabStyle.isIconColorFilterEnabled()) {
                    tabStripView.setIconColorFilter(tintColor);
                }

                tabStripView.setTitleTextStyle(Typeface.defaultFromStyle(0));
                tabStripView.setTitleTextColor(tintColor);

                // Speed -1 plays the animation backward, undoing the forward run started on
                // selection.
                tabStripView.animationView.setSpeed(-1.0f);
                tabStripView.animationView.playAnimation();

                // The badge is shown again on unselect if the item still has a red dot; selection
                // hides it.
                if (tabInfo instanceof RedDotTabItem) {
                    if (((RedDotTabItem) tabInfo).hasRedDot())
                        tabStripView.badgeView.setVisibility(View.VISIBLE);
                }
            }

            // The cache has no entry for pages not yet instantiated or already destroyed; get then
            // returns null and the callback is skipped.
            TabFragment fragment = TabLayoutManager.this.pagerAdapter.fragments.get(position);
            if (fragment != null) {
                fragment.onDeActive();
            }
        }

        @Override
        public void onTabReselected(CustomTabLayout.Tab tab) {
        }

        @Override
        public void onTabSelected(CustomTabLayout.Tab tab) {
            int position = tab.position;
            log.debug("==> onTabSelected, position: " + position);

            ThTabView tabStripView = (ThTabView) tab.customView;
            if (tabStripView != null) {
                TabLayoutManager.TabItem tabInfo = TabLayoutManager.this.tabItems.get(position);
                if (tabInfo.getLottieRes() == 0) {
                    tabStripView.setIcon(tabInfo.getSelectedIconRes());
                }

                // Selected tabs use the selected text color for both the icon filter and the
                // title.
                int tintColor = TabLayoutManager.this.tabStyle.getSelectedTextColor();
                if (TabLayoutManager.this.tabStyle.isIconColorFilterEnabled()) {
                    tabStripView.setIconColorFilter(tintColor);
                }
                // Style 1 is Typeface.BOLD; the unselected path uses 0, NORMAL.
                tabStripView.setTitleTextStyle(Typeface.defaultFromStyle(1));
                tabStripView.setTitleTextColor(tintColor);
                tabStripView.animationView.setSpeed(1.0f);
                tabStripView.animationView.playAnimation();

                if (tabInfo instanceof RedDotTabItem) {
                    tabStripView.hideBadge();
                }
            }

            TabFragment fragment = TabLayoutManager.this.pagerAdapter.fragments.get(position);
            if (fragment != null) {
                fragment.onActive();
            }

            // The tag comes from tabInfos at the same position as tabItems, which relies on the
            // two lists being aligned.
            currentPosition = position;
            currentTag = TabLayoutManager.this.pagerAdapter.tabInfos.get(position).tag;
        }
    };

    /**
     * Returns null for a position whose fragment is not currently instantiated.
     */
    public final TabFragment getFragment(int position) {
        return this.pagerAdapter.fragments.get(position);
    }

    /**
     * Returns early when tabItems is null or the tab is missing, and acts only on RedDotTabItem
     * entries. For example, position 2 while tab 0 is selected shows the badge when hasRedDot() is
     * true and hides it otherwise; the selected position always hides it.
     */
    public final void updateIconState(TabFragment fragment, int position) {
        if (this.tabItems == null) {
            return;
        }

        CustomTabLayout.Tab tab = this.tabLayout.getTabAt(position);
        if (tab == null) {
            return;
        }

        ThTabView tabStripView = (ThTabView) tab.customView;
        TabLayoutManager.TabItem tabInfo = this.tabItems.get(position);
        if (fragment != null && tabStripView != null && tabInfo instanceof RedDotTabItem) {
            if (position == this.tabLayout.getSelectedTabPosition()) {
                tabStripView.hideBadge();
            } else if (((RedDotTabItem) tabInfo).hasRedDot()) {
                tabStripView.badgeView.setVisibility(View.VISIBLE);
            } else {
                tabStripView.hideBadge();
            }
        }
    }

    /**
     * Separate from the badge: the red dot view follows the fragment's own
     * shouldShowRedDot(activity), VISIBLE or GONE. This method does not read tabItems.
     */
    public final void updateRedDot(TabFragment fragment, int position) {
        CustomTabLayout.Tab tab = this.tabLayout.getTabAt(position);
        if (tab == null) {
            return;
        }

        ThTabView tabStripView = (ThTabView) tab.customView;
        if (fragment != null && tabStripView != null) {
            if (fragment.shouldShowRedDot(this.activity)) {
                tabStripView.redDotView.setVisibility(View.VISIBLE);
            } else {
                tabStripView.redDotView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Page count and order come from tabInfos.
     */
    public static class TabPagerAdapter extends FragmentPagerAdapter {
        @NonNull
        public final List<TabInfo> tabInfos = new ArrayList<>();
        public final Context context;
        /**
         * Holds live TabFragments by position: filled in instantiateItem and removed in
         * destroyItem.
         */
        public SparseArray<TabFragment> fragments;
        public OnFragmentInstantiatedListener listener;

        public TabPagerAdapter(FragmentActivity activity) {
            super(activity.getSupportFragmentManager());
            // Stores the application context, so this field keeps no reference to the activity.
            this.context = activity.getApplicationContext();
            this.fragments = new SparseArray<>();
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the cache entry before the page is torn down, so getFragment returns null
            // for it afterwards.
            this.fragments.remove(position);
            super.destroyItem(container, position, object);
        }

        public int getCount() {
            return this.tabInfos.size();
        }

        /**
         * Each fragment gets its tag and position as the "FragmentTag" and "FragmentPosition"
         * arguments. Fragment.instantiate creates it by class name, which needs a public
         * no-argument constructor.
         */
        public Fragment getItem(int position) {
            TabLayoutManager.TabPagerAdapter.TabInfo tabInfo = this.tabInfos.get(position);
            Bundle bundle = new Bundle();
            bundle.putString("FragmentTag", tabInfo.tag);
            bundle.putInt("FragmentPosition", position);
            return Fragment.instantiate(this.context, tabInfo.fragmentClass.getName(), bundle);
        }

        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // super may return a fragment the FragmentManager already holds instead of calling
            // getItem, so caching here also covers restored fragments.
            Object object = super.instantiateItem(container, position);
            if (object instanceof TabFragment) {
                TabFragment fragment = (TabFragment) object;
                this.fragments.put(position, fragment);
                if (this.listener != null) {
                    // The cast assumes the listener is a TabManagerListener; any other
                    // implementation would throw ClassCastException.
                    TabManagerListener tabListener = (TabManagerListener) this.listener;
                    tabListener.tabManager.updateRedDot(fragment, position);
                    tabListener.tabManager.updateIconState(fragment, position);
                }
            }

            return object;
        }

        /**
         * Returns null for every position, so the adapter supplies no page titles.
         */
        public CharSequence getPageTitle(int position) {
            return null;
        }

        /**
         * A non-static inner class, so instances are created through an adapter, e.g. adapter.new
         * TabInfo(tag, cls).
         */
        public final class TabInfo {
            public final String tag;
            public final Class<?> fragmentClass;

            public TabInfo(String tag, Class<?> fragmentClass) {
                this.tag = tag;
                this.fragmentClass = fragmentClass;
            }
        }

        /**
         * Declares no methods; instantiateItem casts it to TabManagerListener to reach the
         * manager.
         */
        public interface OnFragmentInstantiatedListener {
        }
    }

    /**
     * Colors come from theme and color resources through the outer activity, and the icon color
     * filter is always on. Sizes, flags and items come from the wrapped config.
     */
    public class DelegatingTabStyle implements TabLayoutManager.TabStyle {

        public TabStyleConfig delegate;

        public DelegatingTabStyle(TabStyleConfig delegate) {
            this.delegate = delegate;
        }

        @Override
        public int getSelectedTextColor() {
            // The selected text color and the selected icon color both resolve to the same
            // highlight color.
            return ContextCompat.getColor(activity, getHighlightColor(activity));
        }

        @Override
        public int getSelectedIconColor() {
            return ContextCompat.getColor(activity, getHighlightColor(activity));
        }

        @Override
        public int getBackgroundColor() {
            return ContextCompat.getColor(activity, R.color.th_tab_bg);
        }

        @Override
        public boolean isIconColorFilterEnabled() {
            return true;
        }

        @Override
        public int getIconColor() {
            return ContextCompat.getColor(activity, R.color.th_tab_icon);
        }

        @Override
        public int getTabTextSize() {
            return this.delegate.getTabTextSize();
        }

        @Override
        public boolean isIconEnabled() {
            return this.delegate.isIconEnabled();
        }

        @Override
        public boolean isSelectedBold() {
            return this.delegate.isSelectedBold();
        }

        @Override
        public int getTabHeight() {
            return this.delegate.getTabHeight();
        }

        @Override
        public int getTabWidth() {
            return this.delegate.getTabWidth();
        }

        @Override
        public boolean hasRedDot() {
            return this.delegate.hasRedDot();
        }

        @Override
        public int getIconSize() {
            return this.delegate.getIconSize();
        }

        @Override
        public int getPadding() {
            return this.delegate.getPadding();
        }

        @Override
        public boolean isAnimated() {
            return this.delegate.isIconEnabled();
        }

        @Override
        public List<TabLayoutManager.TabItemInfo> getTabItems() {
            return this.delegate.getTabItems();
        }
    }

    /**
     * Supplies the four colors from the given context. Subclasses must still implement
     * isIconColorFilterEnabled and every TabStyleConfig method.
     */
    public static abstract class BaseTabStyle implements TabLayoutManager.TabStyle {
        public Context context;

        public BaseTabStyle(Context context) {
            this.context = context;
        }


        @Override
        public int getSelectedTextColor() {
            return ContextCompat.getColor(context, getHighlightColor(context));
        }

        @Override
        public int getSelectedIconColor() {
            return ContextCompat.getColor(context, getHighlightColor(context));
        }

        @Override
        public int getBackgroundColor() {
            return ContextCompat.getColor(context, R.color.th_tab_bg);
        }

        @Override
        public int getIconColor() {
            return ContextCompat.getColor(context, R.color.th_tab_icon);
        }
    }

    /**
     * Adds colors to the layout config; the TabLayoutManager constructor checks for this type to
     * decide whether to wrap a config.
     */
    public interface TabStyle extends TabLayoutManager.TabStyleConfig {
        @ColorInt
        int getSelectedTextColor();

        @ColorInt
        int getSelectedIconColor();

        @ColorInt
        int getBackgroundColor();

        boolean isIconColorFilterEnabled();

        @ColorInt
        int getIconColor();
    }

    public interface TabStyleConfig {
        int getTabTextSize();

        boolean isIconEnabled();

        boolean isSelectedBold();

        int getTabHeight();

        int getTabWidth();

        boolean hasRedDot();

        int getIconSize();

        int getPadding();

        boolean isAnimated();

        List<TabLayoutManager.TabItemInfo> getTabItems();
    }

    /**
     * Groups a title, its TabItem and the fragment class to show for it.
     */
    public static class TabItemInfo {
        public String title;
        public TabLayoutManager.TabItem tabItem;
        public Class<?> fragmentClass;

        public TabItemInfo(String title, TabLayoutManager.TabItem tabItem, Class<?> fragmentClass) {
            this.title = title;
            this.tabItem = tabItem;
            this.fragmentClass = fragmentClass;
        }
    }

    /**
     * Returning 0 from getLottieRes makes the selection listener swap between getIconRes and
     * getSelectedIconRes.
     */
    public interface TabItem {
        @DrawableRes
        int getIconRes();

        @DrawableRes
        int getSelectedIconRes();

        @RawRes
        int getLottieRes();

        String getTitle();
    }

    /**
     * A tab item whose icon animation is read from an asset path.
     */
    public interface AnimatedTabItem extends TabLayoutManager.TabItem {
        String getIconAnimationPath();
    }

    public interface SubtitleTabItem extends TabLayoutManager.TabItem {
        @Nullable
        String getSubtitle();
    }

    /**
     * hasRedDot controls the tab's badge view, not its red dot view, which follows the fragment
     * instead.
     */
    public interface RedDotTabItem extends TabLayoutManager.SubtitleTabItem {
        boolean hasRedDot();

        @RawRes
        int getSelectedLottieRes();
    }
}
