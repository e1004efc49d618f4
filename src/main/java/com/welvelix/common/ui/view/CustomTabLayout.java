/*
 * Keeps a list of Tab objects in step with a ViewPager's adapter: setupWithViewPager registers an
 * observer, and every adapter change rebuilds the tabs from scratch through
 * populateFromPagerAdapter. selectTab is the single place where selection changes, listeners are
 * notified and the pager is moved. The pager's page listener calls back into it only for a
 * different tab, so the two never loop. dispatchDraw paints the indicator under whichever tab is
 * selected.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * A row of equal-width tabs bound to a ViewPager: one tab per page, each showing its custom view,
 * with a line under the selected tab. Selecting a tab turns the pager and turning the pager
 * selects the tab; listeners hear of every change.
 */
public class CustomTabLayout extends LinearLayout {
    public final ArrayList<Tab> tabs = new ArrayList<>();
    public final ArrayList<OnTabSelectedListener> selectedListeners = new ArrayList<>();
    /**
     * Null until the first populate that has pages, and reset to null on every rebuild.
     */
    public Tab selectedTab;
    public ViewPager viewPager;
    public PagerAdapter pagerAdapter;
    public final Paint indicatorPaint = new Paint();
    public int indicatorHeight;

    public final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateFromPagerAdapter();
        }

        @Override
        public void onInvalidated() {
            populateFromPagerAdapter();
        }
    };

    public CustomTabLayout(Context context) {
        this(context, null);
    }

    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        // The default indicator is 2 dp, rounded to pixels: at density 2.75 that is 5.5, which
        // rounds to 6.
        indicatorHeight = Math.round(2 * context.getResources().getDisplayMetrics().density);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public class Tab {
        public View customView;
        public int position = -1;
        public FrameLayout view;

        public void select() {
            selectTab(this);
        }

        /**
         * Shows the current custom view in the tab.
         */
        public void updateView() {
            view.removeAllViews();
            if (customView != null) {
                // A view can have only one parent, so it is taken out of any previous container
                // before being added here.
                if (customView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                }
                view.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    public void setupWithViewPager(ViewPager pager) {
        // Unhooking the previous adapter stops it from rebuilding these tabs after a switch to a
        // new pager.
        if (pagerAdapter != null) {
            pagerAdapter.unregisterDataSetObserver(adapterObserver);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Tab tab = getTabAt(position);
                // The guard skips calls that selectTab itself caused by moving the pager, so no
                // reselect event fires for them.
                if (tab != null && tab != selectedTab) {
                    selectTab(tab);
                }
            }
        });
        // The adapter is read once here; an adapter set on the pager later is not observed.
        pagerAdapter = pager.getAdapter();
        if (pagerAdapter != null) {
            pagerAdapter.registerDataSetObserver(adapterObserver);
        }
        populateFromPagerAdapter();
    }

    public void populateFromPagerAdapter() {
        tabs.clear();
        removeAllViews();
        // Clearing the selection makes the selectTab below fire onTabSelected without an
        // onTabUnselected for a tab that no longer exists.
        selectedTab = null;
        int count = pagerAdapter == null ? 0 : pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            final Tab tab = new Tab();
            tab.position = i;
            tab.view = new FrameLayout(getContext());
            // New tabs have no customView, so they stay empty until one is set and updateView
            // runs.
            tab.view.setOnClickListener(v -> tab.select());
            tabs.add(tab);
            addView(tab.view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        if (count > 0) {
            // Clamps to the last tab when the pager's item is beyond the new count; for example,
            // item 5 with 3 pages selects tab 2.
            selectTab(getTabAt(Math.min(viewPager.getCurrentItem(), count - 1)));
        }
    }

    public void selectTab(Tab tab) {
        if (tab == selectedTab) {
            // The listener list is copied so a listener may add or remove listeners while being
            // notified.
            for (OnTabSelectedListener listener : new ArrayList<>(selectedListeners)) {
                listener.onTabReselected(tab);
            }
            return;
        }
        Tab oldTab = selectedTab;
        selectedTab = tab;
        if (oldTab != null) {
            for (OnTabSelectedListener listener : new ArrayList<>(selectedListeners)) {
                listener.onTabUnselected(oldTab);
            }
        }
        for (OnTabSelectedListener listener : new ArrayList<>(selectedListeners)) {
            listener.onTabSelected(tab);
        }
        // Moving the pager triggers onPageSelected, which now finds this tab already selected and
        // stops.
        if (viewPager != null && viewPager.getCurrentItem() != tab.position) {
            viewPager.setCurrentItem(tab.position);
        }
        invalidate();
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getSelectedTabPosition() {
        return selectedTab != null ? selectedTab.position : -1;
    }

    public void setSelectedTabIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children so the strip sits on top of them, spanning the selected tab's
        // width along the bottom edge.
        if (selectedTab != null && indicatorHeight > 0) {
            View tabView = selectedTab.view;
            canvas.drawRect(tabView.getLeft(), getHeight() - indicatorHeight, tabView.getRight(), getHeight(), indicatorPaint);
        }
    }
}
