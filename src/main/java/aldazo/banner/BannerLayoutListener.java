/*
 * Moves the pager to its stored currentPosition once the view has been laid out, and then stays
 * inactive.
 */
package aldazo.banner;

import android.view.ViewTreeObserver;

public class BannerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final BannerPager pagerHolder;

    public BannerLayoutListener(BannerPager pagerCarver) {
        pagerHolder = pagerCarver;
    }

    @Override
    public void onGlobalLayout() {

        final ViewTreeObserver viewTreeObserver = pagerHolder.viewPager.getViewTreeObserver();
        // It removes itself first, so later layout passes do not pull the pager back to that
        // position.
        viewTreeObserver.removeGlobalOnLayoutListener(this);

        pagerHolder.scrollToPosition(pagerHolder.currentPosition);

    }
}
