package app.view.contract;

import android.content.Context;

import androidx.annotation.NonNull;

import com.rennonix.aldazo.main.model.ChallengeItemInfo;

import app.common.core.ui.mvp.view.BaseView;

/**
 * Interface to show challenge information
 */

public interface ChallengeDetailView extends BaseView {
    /**
     * Show challenge detail not null
     *
     * @param challengeItemInfo a not null challenge item
     */
    void showChallengeDetail(@NonNull ChallengeItemInfo challengeItemInfo);

    /**
     * Show normal "network error" ui
     */
    void showNetworkErrorState();

    /**
     * Unlike other views, this context is declared never null.
     */
    @NonNull
    Context getContext();
}
