package app.view.contract;

import android.content.Context;

import com.rennonix.aldazo.main.model.banner.BannerInfo;

import java.util.List;

import app.common.core.ui.mvp.view.BaseView;

/**
 * show banner data
 */

public interface BannerView extends BaseView {
    /**
     * show banner data not null
     *
     * @param bannerInfoList a not null list to show banner data
     */
    void showBannerData(List<BannerInfo> bannerInfoList);

    /**
     * Not annotated, so callers should allow for null.
     */
    Context getContext();
}
