/*
 * Listens to the banner RecyclerView. When the scroll state changes, it moves a looping banner
 * back into range, updates the selected dot, and forwards the state along the BannerIndicatorChain
 * held by BannerPager.
 */
package aldazo.banner;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.ui.view.convenientbanner.CBLoopViewPager;
import com.rennonix.aldazo.main.ui.view.convenientbanner.CBPageAdapter;

public class BannerPageScrollListener extends RecyclerView.OnScrollListener {
    public final BannerPager pagerHolder;
    public final CBLoopViewPager viewPager;

    public BannerPageScrollListener(BannerPager pagerHolder, CBLoopViewPager viewPager) {
        this.pagerHolder = pagerHolder;
        this.viewPager = viewPager;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // This is the adapter position of the snapped child, or 0 when nothing is snapped.
        int currentPosition = pagerHolder.getCurrentItemPosition();

        CBPageAdapter mAdapter = (CBPageAdapter) viewPager.getAdapter();
        int pageSize = mAdapter.getRealItemCount();
        // With 5 real pages, position 3 jumps to 8 and position 12 jumps to 7. Positions stay
        // within 5 to 9 while the visible page stays the same, because 8 % 5 and 3 % 5 are both 3.
        if (mAdapter.isCanLoop()) {
            // keep the looping banner inside its middle copy of the pages
            if (currentPosition < pageSize) {

                currentPosition = pageSize  + currentPosition;

                pagerHolder.scrollToPositionIfAttached(currentPosition);

            } else if (currentPosition >= pageSize * 2) {

                currentPosition = currentPosition - (pageSize);

                pagerHolder.scrollToPositionIfAttached(currentPosition);

            }
        }

        // The head link handles only dots here; the scroll state itself goes to next.
        if (pagerHolder.indicatorListener != null) {

            BannerIndicatorListener next = ((BannerIndicatorChain) pagerHolder.indicatorListener).next;
            if (next != null) {
                ((BannerIndicatorChain) next).onBannerScrollStateChanged(recyclerView, newState);
            }

            // A pageSize of 0 would divide by zero. Otherwise the dot index is the position modulo
            // pageSize; for example, position 8 with 5 pages gives dot 3. Without looping, the
            // position is used as it is.
            if (pageSize != 0) {

                ((BannerIndicatorChain) pagerHolder.indicatorListener).setSelectedDot(currentPosition % pageSize);
            }
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        if (pagerHolder.indicatorListener != null) {

            BannerIndicatorListener next = ((BannerIndicatorChain) pagerHolder.indicatorListener).next;
            if (next != null) {
                BannerIndicatorListener afterNext = ((BannerIndicatorChain) next).next;
                if (afterNext != null) {

                    ((BannerIndicatorChain) afterNext).onBannerScrolled(view, dx, dy);
                }
            }

        }
    }

}
