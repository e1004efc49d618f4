package app.view.contract;

import android.content.Context;

import androidx.annotation.NonNull;

import com.rennonix.aldazo.main.model.LocalGreetingCardItemInfo;
import com.rennonix.aldazo.main.model.PictureItemInfo;

import java.util.List;

import app.common.core.ui.mvp.view.BaseView;

/**
 * Show greeting card information
 */

public interface GreetingCardView extends BaseView {
    /**
     * Show greeting card information not null
     *
     * @param localInfoList a not null list for quick access local greeting card item info
     */
    void showGreetingCardList(@NonNull String festivalName, @NonNull List<PictureItemInfo> netInfoList,
                              @NonNull List<LocalGreetingCardItemInfo> localInfoList);

    /**
     * Show normal "network error" ui
     */
    void showNetworkErrorState();

    /**
     * Finish refresh
     */
    void finishRefreshing();

    /**
     * Get the context related to the view
     */
    Context getContext();
}
