/*
 * Fetches the challenge list for a ChallengeListView through ChallengeManager and keeps the
 * in-flight Call so it can be cancelled. Each setLoadingVisible call cancels the previous request
 * and starts a new one. onDestroy cancels whatever is still pending. The loading flag decides how
 * failures look: a null response or a failure always stops refreshing, and it shows the network
 * error state only when loading is false.
 */
package com.rennonix.aldazo.main.ui.presenter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rennonix.aldazo.main.model.ChallengeResponseInfo;

import app.challenge.ChallengeManager;
import app.view.contract.ChallengeListView;
import app.view.contract.ProgressView;
import app.core.ThinkLog;
import app.common.core.ui.mvp.presenter.BasePresenter;

import java.util.ArrayList;

import okhttp3.Call;

public final class ChallengePresenter extends BasePresenter<ChallengeListView> implements ProgressView {

    public static final ThinkLog log = ThinkLog.forClass(ChallengePresenter.class);

    /**
     * The latest list request; null when none is pending or after cancellation.
     */
    public Call challengeCall;

    @Override
    public void onDestroy() {
        cancelChallengeCall();
    }

    /**
     * Safe to call repeatedly: it cancels only a live call and then clears the field.
     */
    public final void cancelChallengeCall() {
        if (challengeCall == null) {
            return;
        }
        if (!challengeCall.isCanceled()) {
            challengeCall.cancel();
        }
        challengeCall = null;
    }

    @Override
    public void setLoadingVisible(final boolean loading) {
        ChallengeListView challengeListView = this.view;
        if (challengeListView == null) {
            return;
        }
        Context context = challengeListView.getContext();
        if (context == null) {
            return;
        }
        // Cancelling first means at most one list request is tracked at a time.
        cancelChallengeCall();
        ChallengeManager challengeManager = ChallengeManager.getInstance();
        challengeCall = challengeManager.requestChallengeList(context, new ChallengeManager.ChallengeResponseCallback() {
            @Override
            public void onSuccess(@Nullable ChallengeResponseInfo challengeResponseInfo) {
                if (challengeResponseInfo == null) {
                    log.error("requestChallenge ===> onSuccess: ChallengeDetailInfo == null");
                    // The error paths re-read the presenter's current view and skip it if
                    // detached, while the success path uses the view captured at the start.
                    ChallengeListView view = ChallengePresenter.this.view;
                    if (view != null) {
                        view.finishRefreshing();
                        // For example, with loading true a failed refresh only stops the refresh
                        // indicator and keeps the current list, while with loading false the error
                        // state is shown.
                        if (!loading) {
                            view.showNetworkErrorState();
                        }
                    }
                    return;
                }
                // A missing list becomes an empty one, so the view always receives a non-null
                // list.
                challengeListView.showChallengeList(challengeResponseInfo.getChallenge_list() == null ? new ArrayList<>() : challengeResponseInfo.getChallenge_list());
            }

            @Override
            public void onFailure(@NonNull String message) {
                log.error("requestChallenge ===> onFailure: ChallengeDetailInfo == null");
                ChallengeListView view = ChallengePresenter.this.view;
                if (view != null) {
                    view.finishRefreshing();
                    if (!loading) {
                        view.showNetworkErrorState();
                    }
                }
            }
        });
    }
}
