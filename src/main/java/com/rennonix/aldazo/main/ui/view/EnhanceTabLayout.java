/*
 * Wraps a Material TabLayout, inflated into this frame, in which every tab added through addTab
 * shows a custom view with one title text view. Both constructors run initAttributes, which reads
 * colours, the selected background, mode, gravity, height and margins from XML, then installs a
 * listener that recolours each tab's text on selection. addTab reads the margin flags set by
 * configureMargins when it builds each tab, so configureMargins has to run first.
 * setupWithViewPager adds a second listener that also moves the pager and bolds the selected
 * title. tabViews keeps the custom views in the same order as the tabs.
 */
package com.rennonix.aldazo.main.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import daily.color.paint.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EnhanceTabLayout extends FrameLayout {
    public TabLayout tabLayout;
    /**
     * Pixel margins read from XML, used by addTab only when the matching flag has been enabled
     * through configureMargins.
     */
    public int firstTabMargin, lastTabMargin;
    public List<String> tabTitles;
    public List<View> tabViews;
    public int unselectedTextColor, selectedTextColor;
    public Drawable selectedBackground;
    public int tabMode, tabGravity;
    /**
     * The 1-based tab position that addTab treats as the last tab; while it stays 0 no tab
     * matches, because the title count is at least 1 after each add.
     */
    public int marginTabCount;
    public boolean applyFirstMargin, applyLastMargin;
    /**
     * Pixel height for each tab's text view; 0 keeps the height from the inflated item layout.
     */
    public int tabHeight;

    public EnhanceTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public EnhanceTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * The title is appended before the checks below, so tabTitles.size() is the new tab's 1-based
     * position.
     */
    public void addTab(String tabTitle) {
        tabTitles.add(tabTitle);
        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.view_tab_item_layout, null);
        TextView tabTextView = (TextView) tabView.findViewById(R.id.tab_item_text);

        if (applyFirstMargin && tabTitles.size() == 1) {
            // The cast requires the text view to sit directly inside a RelativeLayout in the item
            // layout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabTextView.getLayoutParams();
            layoutParams.leftMargin = firstTabMargin;
            tabTextView.setLayoutParams(layoutParams);
        } else if (applyLastMargin && tabTitles.size() == marginTabCount) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabTextView.getLayoutParams();
            layoutParams.rightMargin = lastTabMargin;
            tabTextView.setLayoutParams(layoutParams);
        }

        if (tabHeight != 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabTextView.getLayoutParams();
            layoutParams.height = tabHeight;
            tabTextView.setLayoutParams(layoutParams);
        }

        // A new tab starts with no background until a selection event styles it.
        tabTextView.setBackground(null);
        tabTextView.setText(tabTitle);
        tabViews.add(tabView);
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
    }

    /**
     * Reads the styleable by raw index, so these indexes must follow the attribute order of
     * R.styleable.EnhanceTabLayout. The indicator and text-size values are read but not applied
     * here.
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        //解析xml属性获得各个参数
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.rennonix.aldazo.R.styleable.EnhanceTabLayout);
        int indicatorColor = typedArray.getColor(1, context.getResources().getColor(R.color.colorAccent));
        unselectedTextColor = typedArray.getColor(7, Color.parseColor("#666666"));
        selectedTextColor = typedArray.getColor(5, context.getResources().getColor(R.color.colorAccent));
        selectedBackground = typedArray.getDrawable(4);
        int indicatorWidth = typedArray.getDimensionPixelSize(2, 0);
        int indicatorHeight = typedArray.getDimensionPixelSize(3, 0);
        int tabTitleTextSize = typedArray.getDimensionPixelSize(9, 14);
        // Only the value 1 is special: it gives MODE_FIXED or GRAVITY_FILL. Any other value,
        // including the default 2, gives scrollable mode or centre gravity.
        tabMode = typedArray.getInt(11, 2);
        tabHeight = typedArray.getDimensionPixelSize(8, 0);
        tabGravity = typedArray.getInt(10, 2);
        firstTabMargin = typedArray.getDimensionPixelSize(6, 0);
        lastTabMargin = typedArray.getDimensionPixelSize(0, 0);
        typedArray.recycle();

        //初始化各种数据集合
        tabTitles = new ArrayList<>();
        tabViews = new ArrayList<>();

        //初始化tabLayout
        View containerView = LayoutInflater.from(getContext()).inflate(R.layout.view_enhance_tab_layout, this, true);
        tabLayout = (TabLayout) containerView.findViewById(R.id.enhance_tab_view);
        tabLayout.setTabMode(tabMode == 1 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(tabGravity == 1 ? TabLayout.GRAVITY_FILL : TabLayout.GRAVITY_CENTER);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Walks every tab, not just the old and new selection. It stops at the first tab
                // that has no custom view, which leaves later tabs unstyled.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    View customView = tabLayout.getTabAt(i).getCustomView();
                    if (customView == null)
                        return;

                    TextView tabTextView = (TextView) customView.findViewById(R.id.tab_item_text);

                    if (i == tab.getPosition()) {
                        tabTextView.setTextColor(selectedTextColor);
                        tabTextView.setBackground(selectedBackground);
                    } else {
                        tabTextView.setTextColor(unselectedTextColor);
                        tabTextView.setBackground(null);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Only stores the flags. Tabs that were already added keep their margins, so call this before
     * addTab.
     */
    public void configureMargins(int marginTabCount, boolean applyFirstMargin, boolean applyLastMargin) {
        this.marginTabCount = marginTabCount;
        this.applyFirstMargin = applyFirstMargin;
        this.applyLastMargin = applyLastMargin;
    }

    /**
     * Returns the same list that addTab appends to, not a copy.
     */
    public List<View> getCustomViewList() {
        return tabViews;
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        // The internal styling listener stays registered, so both listeners run on each selection.
        // Only the tab-to-pager direction is wired here; no listener is added to the pager.
        tabLayout.addOnTabSelectedListener(new PagerSyncTabListener(viewPager, this));
    }

    /**
     * Holds the layout through a WeakReference, so the styling step is skipped once the layout is
     * gone. The pager is held strongly.
     */
    public static class PagerSyncTabListener implements TabLayout.OnTabSelectedListener {
        public final ViewPager pager;
        public final WeakReference<EnhanceTabLayout> layoutRef;

        public PagerSyncTabListener(ViewPager pager, EnhanceTabLayout layout) {
            super();
            this.pager = pager;
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The pager moves before styling, even when the layout reference has been cleared.
            pager.setCurrentItem(tab.getPosition());
            EnhanceTabLayout tabLayout = layoutRef.get();
            if (tabLayout != null) {
                List<View> customViewList = tabLayout.getCustomViewList();

                if (customViewList == null || customViewList.size() == 0)
                    return;

                for (int i = 0; i < customViewList.size(); i++) {
                    View customView = customViewList.get(i);
                    if (customView == null)
                        return;

                    TextView tabTextView = (TextView) customView.findViewById(R.id.tab_item_text);

                    // Unlike the internal listener, this one also switches the typeface, giving
                    // bold for the selected tab and normal for the rest.
                    if (i == tab.getPosition()) {
                        tabTextView.setTextColor(tabLayout.selectedTextColor);
                        tabTextView.setBackground(tabLayout.selectedBackground);
                        tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else {
                        tabTextView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        tabTextView.setTextColor(tabLayout.unselectedTextColor);
                        tabTextView.setBackground(null);
                    }
                }
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }
}
