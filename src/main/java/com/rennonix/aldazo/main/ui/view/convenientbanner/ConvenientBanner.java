/*
 * A RelativeLayout that builds its pager and a bottom-centred dot row in the constructor. The
 * shared BannerPager loopHelper tracks the current position: the timer task scrolls the pager to
 * the position after it, and the dots read it too. setPageIndicator must run after dataList is
 * set, and startTurning and pauseTurning control a self-reposting timer that stops once turning is
 * false.
 */
package com.rennonix.aldazo.main.ui.view.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rennonix.aldazo.main.model.banner.BannerInfo;

import aldazo.banner.BannerIndicatorChain;
import aldazo.banner.BannerPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel: a pager of banner pages with a row of dots under it, turning to the next page
 * every few seconds while turning is on. The page list, the adapter and the loop are set up by the
 * code that shows the banners (GalleryFragment.showBannerData).
 */
public class ConvenientBanner extends RelativeLayout {

    public CBLoopViewPager viewPager;
    public CBPageAdapter pageAdapter;
    public List<BannerInfo> dataList;
    public boolean canLoop = true;
    /**
     * Shared with the pager in the constructor. Its current position drives both the auto-turn and
     * the selected dot.
     */
    public BannerPager loopHelper = new BannerPager();

    // the dots' drawables: [0] a page not shown, [1] the page shown
    public int[] pageIndicatorIds;
    /**
     * One ImageView per banner, in banner order. The indicator chain holds this same list.
     */
    public ArrayList<ImageView> pointViews = new ArrayList<>();
    public RelativeLayout indicatorContainer;
    public LinearLayout indicatorView;

    public boolean turning;
    public long autoTurningTime;

    /**
     * Scrolls one page on and then posts itself again after autoTurningTime. When the next page
     * would be past the last item, it skips the scroll but still reposts. The task stops only
     * through pauseTurning or when a check in its condition fails.
     */
    public final Runnable adSwitchTask = new Runnable() {
        @Override
        public void run() {
            if (viewPager != null && turning && pageAdapter != null && pageAdapter.getItemCount() > 0) {
                int page = loopHelper.getCurrentItemPosition() + 1;
                if (page < pageAdapter.getItemCount()) {
                    viewPager.smoothScrollToPosition(page);
                }
                postDelayed(adSwitchTask, autoTurningTime);
            }
        }
    };

    public ConvenientBanner(@NonNull Context context) {
        this(context, null);
    }

    public ConvenientBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        viewPager = new CBLoopViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Without this link the helper would have no pager to read the current position from.
        loopHelper.viewPager = viewPager;

        indicatorContainer = new RelativeLayout(context);
        LayoutParams containerParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.addRule(ALIGN_PARENT_BOTTOM);
        containerParams.addRule(CENTER_HORIZONTAL);
        addView(indicatorContainer, containerParams);

        indicatorView = new LinearLayout(context);
        indicatorView.setOrientation(LinearLayout.HORIZONTAL);
        // 8 dp of padding around the dot row, converted to pixels, for example 16 px at density 2.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        indicatorView.setPadding(padding, padding, padding, padding);
        LayoutParams indicatorParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicatorParams.addRule(CENTER_HORIZONTAL);
        indicatorContainer.addView(indicatorView, indicatorParams);
    }

    /**
     * One dot per banner; the dot of the page shown gets page_indicator[1].
     */
    public void setPageIndicator(int[] pageIndicator) {
        pageIndicatorIds = pageIndicator;
        indicatorView.removeAllViews();
        pointViews.clear();
        // Without banners the dot row stays empty, and the previous indicator chain is left in
        // place.
        if (dataList == null) {
            return;
        }
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        int size = dataList.size();
        // The looping position is folded back to a banner index. For example, 3 banners at
        // position 4 select dot 1.
        int current = size == 0 ? 0 : loopHelper.getCurrentItemPosition() % size;
        for (int i = 0; i < size; i++) {
            ImageView point = new ImageView(getContext());
            point.setPadding(margin, 0, margin, 0);
            point.setImageResource(i == current ? pageIndicator[1] : pageIndicator[0]);
            pointViews.add(point);
            indicatorView.addView(point);
        }
        // Replaced on every call, so the chain always points at the dot views just built.
        loopHelper.indicatorListener = new BannerIndicatorChain(pointViews, pageIndicator);
    }

    public void startTurning(long autoTurningTime) {
        // Pausing first removes any queued task, so a restart never leaves two tasks reposting at
        // once.
        if (turning) {
            pauseTurning();
        }
        this.autoTurningTime = autoTurningTime;
        turning = true;
        postDelayed(adSwitchTask, autoTurningTime);
    }

    public void pauseTurning() {
        turning = false;
        removeCallbacks(adSwitchTask);
    }
}
