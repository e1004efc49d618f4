/*
 * Session updater that copies the picture's fill-finished state into a local challenge session's
 * completed flag, and logs an error when no session is found.
 */
package app.challenge.ui;

import androidx.annotation.NonNull;

import com.rennonix.aldazo.main.model.LocalChallengeSessionInfo;
import com.rennonix.aldazo.main.model.PicDrawInfo;
import com.rennonix.aldazo.main.ui.activity.ChallengeDetailActivity;

import app.challenge.ChallengeManager;

public class LocalChallengeCompletionUpdater implements ChallengeManager.SessionUpdater {

    public final PicDrawInfo drawInfo;

    public LocalChallengeCompletionUpdater(ChallengeDetailActivity.CheckLocalPictureTask config, PicDrawInfo drawInfo) {
        this.drawInfo = drawInfo;
    }

    @Override
    public void onNotFound() {
        ChallengeDetailActivity.gDebug.error("CheckLocalPictureTask ===> update sesssion complete status error");
    }

    @NonNull
    @Override
    public LocalChallengeSessionInfo update(@NonNull LocalChallengeSessionInfo sessionInfo) {
        // Mutates and returns the same session object. Completion follows isFillFinished, so the
        // flag can be set back to false as well as to true.
        sessionInfo.setHasCompleted(drawInfo.isFillFinished());
        return sessionInfo;
    }

}
