/*
 * Moves the banner to a preset anchor position, resets both offsets to zero, and then refreshes
 * the banner's layout.
 */
package ads.rewarded.adapter;

public class SetGravityTask implements Runnable {

    public final UnityBannerContainer banner;
    public final int position;

    public SetGravityTask(UnityBannerContainer banner, int position) {
        this.banner = banner;
        this.position = position;
    }

    public void run() {
        this.banner.position = position;
        this.banner.offsetX = 0;
        this.banner.offsetY = 0;
        UnityBannerContainer.updateLayout(this.banner);
    }
}
