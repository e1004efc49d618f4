/*
 * Single-method callback that passes a BannerInfo to whoever handles banner item clicks.
 */
package aldazo.banner;

import com.rennonix.aldazo.main.model.banner.BannerInfo;

public interface BannerItemClickListener {

    void onItemClick(BannerInfo bannerInfo);
}
