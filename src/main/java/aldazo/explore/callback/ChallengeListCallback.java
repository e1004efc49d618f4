/*
 * Turns the result of the challenge request into a view update. A null response or a failure shows
 * the network error state; otherwise the challenge list is shown.
 */
package aldazo.explore.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rennonix.aldazo.main.model.ChallengeResponseInfo;
import com.rennonix.aldazo.main.ui.presenter.ExplorePresenter;

import app.challenge.ChallengeManager;
import app.view.contract.HomeView;

import java.util.ArrayList;

public class ChallengeListCallback implements ChallengeManager.ChallengeResponseCallback {
    public final HomeView view;

    public ChallengeListCallback(ExplorePresenter presenter, HomeView view) {
        this.view = view;
    }


    @Override
    public void onSuccess(@Nullable ChallengeResponseInfo challengeInfo) {

        if (challengeInfo == null) {
            ExplorePresenter.logger.error("requestChallenge ===> onSuccess: ChallengeDetailInfo == null");
            view.showNetworkErrorState();
            return;
        }

        // A missing list is replaced by an empty one, so the view never receives null from this
        // call.
        view.showChallengeList(
                challengeInfo.getChallenge_list() == null
                        ? new ArrayList<>()
                        : challengeInfo.getChallenge_list());

    }

    @Override
    public void onFailure(@NonNull String message) {
        // Only this fixed text is logged; the failure message is not.
        ExplorePresenter.logger.error("requestChallenge ===> onFailure: ChallengeDetailInfo == null");
        view.showNetworkErrorState();
    }
}
