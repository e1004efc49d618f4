/*
 * Holds the banner RecyclerView, its PagerSnapHelper, the last stored position and the padding
 * used when jumping to a page. The scroll and layout listeners read its position and scroll
 * through it.
 */
package aldazo.banner;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.ui.view.convenientbanner.CBLoopViewPager;

public class BannerPager {

    public CBLoopViewPager viewPager;
    public int paddingStart = 0;
    public int paddingEnd = 0;
    public int currentPosition;
    public PagerSnapHelper snapHelper = new PagerSnapHelper();
    public BannerIndicatorListener indicatorListener;

    /**
     * Asks the snap helper which child is snapped and returns that child's adapter position. It
     * returns 0 when nothing is snapped, or when a NullPointerException is thrown, for example
     * with no view or no layout manager.
     */
    public int getCurrentItemPosition() {

        int currentPosition = 0;

        try {
            RecyclerView.LayoutManager layoutManager = viewPager.getLayoutManager();

            View view = snapHelper.findSnapView(layoutManager);

            if (view != null) {
                currentPosition = layoutManager.getPosition(view);
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return currentPosition;
    }

    public void scrollToPosition(int position) {
        if (null == viewPager) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) viewPager.getLayoutManager();

        // The layout manager must be a LinearLayoutManager, or the cast throws. The target page is
        // placed paddingStart + paddingEnd pixels from the start edge.
        layoutManager.scrollToPositionWithOffset(position, paddingStart + paddingEnd);

        viewPager.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void scrollToPositionIfAttached(int position) {
        if (viewPager != null) {
            scrollToPosition(position);
        }
    }
}
