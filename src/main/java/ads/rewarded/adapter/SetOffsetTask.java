/*
 * Switches the banner to offset mode: position -1 makes getLayoutParams use top-left gravity with
 * these offsets, scaled by display density, as the margins.
 */
package ads.rewarded.adapter;

public class SetOffsetTask implements Runnable {

    public final UnityBannerContainer banner;
    public final int offsetX;
    public final int offsetY;

    public SetOffsetTask(UnityBannerContainer banner, int offsetX, int offsetY) {
        this.banner = banner;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public void run() {
        this.banner.position = -1;
        this.banner.offsetX = offsetX;
        this.banner.offsetY = offsetY;
        UnityBannerContainer.updateLayout(this.banner);
    }
}
