/*
 * Drives a row of indicator dots for the banner and links handlers into a singly linked chain
 * through next. Each method does its own work first, then passes the same arguments to the next
 * link, which it casts to BannerIndicatorChain.
 */
package aldazo.banner;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class BannerIndicatorChain implements BannerIndicatorListener {

    public BannerIndicatorListener next;

    public ArrayList<ImageView> dots;

    // dotImages[1] marks the selected dot, dotImages[0] the others
    public int[] dotImages;



    public BannerIndicatorChain(ArrayList<ImageView> dots, int[] dotImages) {
        this.dots = dots;
        this.dotImages = dotImages;
    }

    /**
     * Shows dotImages[1] on the dot at index and dotImages[0] on every other dot. For example,
     * index 2 of 4 dots lights the third dot. index must be within dots.
     */
    public void setSelectedDot(int index) {

        for (int i = 0; i < dots.size(); i++) {

            dots.get(index).setImageResource(dotImages[1]);

            if (index != i) {
                dots.get(i).setImageResource(dotImages[0]);
            }
        }

        // After this link's dots are set, every later link gets the same index.
        if (next != null) {
            ((BannerIndicatorChain) next).setSelectedDot(index);
        }
    }

    public void onBannerScrollStateChanged(RecyclerView view, int newState) {

        if (next != null) {
            ((BannerIndicatorChain) next).onBannerScrollStateChanged(view, newState);
        }
    }

    public void onBannerScrolled(RecyclerView view, int dx, int dy) {

        if (next != null) {
            ((BannerIndicatorChain) next).onBannerScrolled(view, dx, dy);
        }
    }
}
