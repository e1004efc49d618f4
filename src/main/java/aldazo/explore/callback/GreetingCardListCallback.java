/*
 * Checks a greeting card response step by step and shows its first item group alongside the
 * locally stored card items. A null response or a failure shows the network error state. An empty
 * or incomplete group list is only logged and leaves the view unchanged.
 */
package aldazo.explore.callback;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rennonix.aldazo.main.model.GreetingCardGroupItemInfo;
import com.rennonix.aldazo.main.model.GreetingCardInfo;
import com.rennonix.aldazo.main.model.LocalGreetingCardItemInfo;
import com.rennonix.aldazo.main.model.PictureItemInfo;
import com.rennonix.aldazo.main.ui.presenter.ExplorePresenter;

import app.challenge.GreetingCardController;
import app.log.LogMessages;
import app.view.contract.HomeView;

import java.util.List;

public class GreetingCardListCallback implements GreetingCardController.CardCallback {

    public final HomeView view;
    public final Context context;

    public GreetingCardListCallback(ExplorePresenter explorePresenter, HomeView homeView, Context context) {
        view = homeView;
        this.context = context;
    }

    @Override
    public void onLoaded(@Nullable GreetingCardInfo greetingCardInfo) {

        if (greetingCardInfo == null) {
            ExplorePresenter.logger.error("requestGreetingCardList ===> onSuccess: GreetingCardInfo == null");
            view.showNetworkErrorState();
            return;
        }

        List<GreetingCardGroupItemInfo> groupItemInfoList = greetingCardInfo.getItem_groups();
        if (groupItemInfoList == null || groupItemInfoList.isEmpty()) {
            ExplorePresenter.logger.error("requestGreetingCardList ===> onSuccess: groupItemInfoList == null || groupItemInfoList.isEmpty()");
            return;
        }

        // Only the first group is used; any later groups are ignored.
        GreetingCardGroupItemInfo groupItemInfo = groupItemInfoList.get(0);
        if (groupItemInfo == null || groupItemInfo.getGroup_items() == null) {
            ExplorePresenter.logger.error("requestGreetingCardList ===> onSuccess: groupItemInfo == null || groupItemInfo.getGroup_items() == null");
            return;
        }

        List<PictureItemInfo> pictureItemInfoList = groupItemInfo.getGroup_items();
        // Local items are looked up under the "christmas" key and are passed to the view together
        // with the group's pictures.
        List<LocalGreetingCardItemInfo> localGreetingCardItemInfoList
                = GreetingCardController.getInstance()
                .getLocalCardItems(context, greetingCardInfo, "christmas");

        // Any length mismatch stops here without updating the view; for example, 6 pictures and 5
        // local items show nothing.
        if (pictureItemInfoList.size() != localGreetingCardItemInfoList.size()) {
            ExplorePresenter.logger.error("requestGreetingCardList ===> onSuccess: list.size() != localList.size()");
            return;
        }

        view.showGreetingCardList(greetingCardInfo.getResource_base_url(), groupItemInfo.getGroup_title(),
                pictureItemInfoList, localGreetingCardItemInfoList);
    }

    @Override
    public void onFailure(@NonNull String message) {
        LogMessages.logErrorToSink("requestGreetingCardList ===> onFailure: ", message, ExplorePresenter.logger);
        view.showNetworkErrorState();
    }

}
