package app.view.contract;

import com.rennonix.aldazo.main.model.ArtworkFinishInfo;

import app.common.core.ui.mvp.view.BaseView;

/**
 * Interface to show artwork finish information
 */

public interface ArtworkFinishView extends BaseView {
    /**
     * update pic finish information
     *
     * @param picFinishInfo not null picFinishInfo
     */
    void updateFinishInfo(ArtworkFinishInfo picFinishInfo);
}
