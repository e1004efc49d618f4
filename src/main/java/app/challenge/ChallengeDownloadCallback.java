/*
 * Handles the HTTP result of a challenge-detail download. On a 200 response with a body, it
 * replaces the cached challenge file with that body and parses it back through
 * ChallengeManager.parseChallengeDetailInfo. It then hands the result to the
 * ChallengeDetailCallback or, when no callback was given, merges the sessions into local progress
 * and posts a ColorFillModel event. Each failure path reports through ChallengeManager.postToMain
 * so the callback runs on the main looper, and does nothing when the callback is null.
 */
package app.challenge;

import android.content.Context;

import androidx.annotation.NonNull;

import com.rennonix.aldazo.main.model.ChallengeItemInfo;
import com.rennonix.aldazo.main.model.LocalChallengeSessionInfo;

import daily.color.paint.R;

import app.coloring.util.FileDownloader;
import app.model.extra.ColorFillModel;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ChallengeDownloadCallback implements Callback {

    public final ChallengeManager manager;
    public final ChallengeManager.ChallengeDetailCallback callback;
    public final Context context;

    public final File targetFile;
    public final String challengeId;

    public ChallengeDownloadCallback(ChallengeManager manager, ChallengeManager.ChallengeDetailCallback callback, Context context, File targetFile, String challengeId) {
        this.manager = manager;
        this.callback = callback;
        this.context = context;
        this.targetFile = targetFile;
        this.challengeId = challengeId;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {

        ChallengeManager.LOG.error("requestChallenge ===> " + e.getMessage());

        ChallengeManager.postToMain(
                manager,
                () -> {
                    if (callback != null) {
                        // The exception message is passed on as is; only a null message falls back
                        // to the localized data_exception text, so the callback always gets a
                        // non-null string.
                        callback.onFailure(e.getMessage() == null ? context.getString(R.string.data_exception) : e.getMessage());
                    }
                }
        );
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {

        ChallengeManager.LOG.info("requestChallenge ===> onResponse");

        ResponseBody responseBody = response.body();

        if (responseBody != null && response.code() == 200) {
            // An existing file is removed before downloadToFile writes the new body. If removal
            // fails, the method reports data_exception and returns, so neither the download nor
            // the parse runs.
            if (targetFile.exists()) {
                if (!targetFile.delete()) {
                    ChallengeManager.LOG.error("requestChallenge ===> targetFile.delete() error");
                    ChallengeManager.postToMain(
                            manager,
                            () -> {
                                if (callback != null) {
                                    callback.onFailure(context.getString(R.string.data_exception));
                                }
                            }
                    );
                    return;
                }
            }

            FileDownloader.downloadToFile(responseBody, targetFile);

            // Parsing reads the file just written; itemInfo is null when that file is empty or
            // Gson yields nothing, and the null is passed to the callback unchanged.
            ChallengeItemInfo itemInfo = manager.parseChallengeDetailInfo(context, challengeId);

            // With no callback, sessions are synced into the stored progress JSON only when
            // parsing succeeded. The ColorFillModel event is posted either way, from the thread
            // running this callback rather than through the main handler.
            if (callback == null) {
                if (itemInfo != null) {
                    List<LocalChallengeSessionInfo> localChallengeSessionInfos = manager.syncLocalChallengeSessionInfos(
                            context,
                            itemInfo.getChallenge_id(),
                            itemInfo.getSession_items()
                    );

                    ChallengeManager.LOG.info("requestChallenge ===> list: " + localChallengeSessionInfos.size());
                }

                EventBus.getDefault().post(new ColorFillModel());
            } else {
                ChallengeManager.postToMain(
                        manager,
                        new ChallengeItemRunnable(callback, itemInfo)
                );
            }
        } else {
            ChallengeManager.LOG.error("requestCheckCursorAction ===> response error");
            ChallengeManager.postToMain(
                    manager,
                    () -> {
                        if (callback != null) {
                            callback.onFailure(context.getString(R.string.data_exception));
                        }
                    }
            );
        }
    }
}
