/*
 * Sets the anchor position and both offsets in one step, then refreshes the layout. Unlike
 * SetGravityTask it keeps the offsets, which getLayoutParams adds to the inset-based margins.
 */
package ads.rewarded.adapter;

public class SetPlacementTask implements Runnable {

    public final UnityBannerContainer banner;
    public final int position;
    public final int offsetX;
    public final int offsetY;

    public SetPlacementTask(UnityBannerContainer banner, int position, int offsetX, int offsetY) {
        this.banner = banner;
        this.position = position;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void run() {
        banner.position = position;
        banner.offsetX = offsetX;
        banner.offsetY = offsetY;
        UnityBannerContainer.updateLayout(banner);
    }
}
