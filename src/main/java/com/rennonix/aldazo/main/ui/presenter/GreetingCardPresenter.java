/*
 * Loads the Christmas greeting-card list over the network and passes it to the attached view. At
 * most one request is kept in pendingCall: each refresh cancels the previous one first, and
 * onDestroy cancels whatever is still pending. The callbacks check the response structure step by
 * step and log a message at each point where they stop. The isSilent flag decides whether a
 * failure also shows the network error state.
 */
package com.rennonix.aldazo.main.ui.presenter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rennonix.aldazo.main.model.GreetingCardGroupItemInfo;
import com.rennonix.aldazo.main.model.GreetingCardInfo;
import com.rennonix.aldazo.main.model.LocalGreetingCardItemInfo;
import com.rennonix.aldazo.main.model.PictureItemInfo;

import app.challenge.GreetingCardController;
import app.common.core.ui.mvp.presenter.BasePresenter;
import app.view.contract.GreetingCardView;
import app.view.contract.RefreshStateView;
import app.core.ThinkLog;
import app.log.LogMessages;

import java.util.List;

import okhttp3.Call;

public final class GreetingCardPresenter extends BasePresenter<GreetingCardView> implements RefreshStateView {

    public static final ThinkLog LOG = ThinkLog.forClass(GreetingCardPresenter.class);
    /**
     * The single in-flight request, or null; only cancelRequest clears it.
     */
    public Call pendingCall;

    @Override
    public void onDestroy() {
        cancelRequest();
    }

    /**
     * Safe to call repeatedly: with no call pending it returns at once, and it cancels a call only
     * if that call is not already cancelled.
     */
    public final void cancelRequest() {
        if (pendingCall == null) {
            return;
        }

        if (!pendingCall.isCanceled()) {
            pendingCall.cancel();
        }
        pendingCall = null;
    }

    @Override
    public void setRefreshState(final boolean isSilent) {
        final GreetingCardView view = this.view;
        if (view == null) {
            return;
        }

        final Context context = view.getContext();
        if (context == null) {
            return;
        }

        cancelRequest();

        pendingCall = GreetingCardController.getInstance().requestChristmasCard(context, new GreetingCardController.CardCallback() {
            @Override
            public void onLoaded(@Nullable GreetingCardInfo info) {
                // A null result is treated like a network failure: refreshing ends, and the error
                // state is shown unless the refresh is silent.
                if (info == null) {
                    LOG.error("requestGreetingCardList ===> onSuccess: GreetingCardInfo == null");

                    GreetingCardView view = GreetingCardPresenter.this.view;
                    if (view != null) {
                        view.finishRefreshing();
                        if (!isSilent) {
                            view.showNetworkErrorState();
                        }
                    }
                    return;
                }

                List<GreetingCardGroupItemInfo> groupItemInfoList = info.getItem_groups();
                if (groupItemInfoList == null || groupItemInfoList.isEmpty()) {
                    LOG.error("requestGreetingCardList ===> onSuccess: groupItemInfoList == null || groupItemInfoList.isEmpty()");
                    return;
                }

                // Only the first group is used; any later groups in the response are ignored.
                GreetingCardGroupItemInfo groupItemInfo = groupItemInfoList.get(0);
                if (groupItemInfo == null || groupItemInfo.getGroup_items() == null) {
                    LOG.error("requestGreetingCardList ===> onSuccess: groupItemInfo == null || groupItemInfo.getGroup_items() == null");
                    return;
                }

                List<PictureItemInfo> list = groupItemInfo.getGroup_items();
                // Builds local card entries for the "christmas" set from the same response; the
                // view receives them only when their count equals the remote item count.
                List<LocalGreetingCardItemInfo> localList = GreetingCardController.getInstance().getLocalCardItems(context, info, "christmas");
                if (list.size() != localList.size()) {
                    LOG.error("requestGreetingCardList ===> onSuccess: list.size() != localList.size()");
                    return;
                }

                view.showGreetingCardList(info.getResource_base_url(), list, localList);
            }

            @Override
            public void onFailure(@NonNull String error) {
                LogMessages.logErrorToSink("requestGreetingCardList ===> onFailure: ", error, LOG);

                GreetingCardView view = GreetingCardPresenter.this.view;
                if (view != null) {
                    view.finishRefreshing();
                    if (!isSilent) {
                        view.showNetworkErrorState();
                    }
                }
            }
        });
    }
}
