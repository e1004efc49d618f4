package app.view.contract;

import android.content.Context;

import androidx.annotation.NonNull;

import com.rennonix.aldazo.main.model.ChallengeInfo;

import java.util.List;

import app.common.core.ui.mvp.view.BaseView;

/**
 * Interface to show challenge information
 */

public interface ChallengeListView extends BaseView {
    /**
     * Show challenge list not null
     *
     * @param challengeList a not null list
     */
    void showChallengeList(@NonNull List<ChallengeInfo> challengeList);

    /**
     * Show normal "network error" ui
     */
    void showNetworkErrorState();

    /**
     * finish refresh
     */
    void finishRefreshing();


    /**
     * get the context related to the view
     */
    Context getContext();
}
