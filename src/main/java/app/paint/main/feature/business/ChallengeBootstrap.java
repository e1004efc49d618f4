package app.paint.main.feature.business;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rennonix.aldazo.main.model.ChallengeInfo;
import com.rennonix.aldazo.main.model.ChallengeResponseInfo;

import app.challenge.ChallengeDownloadCallback;
import app.challenge.ChallengeManager;
import app.coloring.util.CacheFiles;
import app.core.ThinkLog;
import app.files.DeviceUtils;
import app.main.glide.DateUtils2;
import app.net.colorapi.ColorApiClient;

import java.io.File;

import okhttp3.Request;

/**
 * Brings the local challenge progress up to date when the main screen starts: it loads the
 * challenge list and, for each challenge whose detail file is not from today, downloads the detail
 * with a ChallengeDownloadCallback without a screen callback, which stores the file, syncs the
 * local sessions and posts the refresh event.
 */
public final class ChallengeBootstrap {

    public static final ThinkLog gDebug = ThinkLog.forTag("ChallengeBootstrap");

    public static void bootstrap(@NonNull Context context) {
        Context appContext = context.getApplicationContext();
        // Nothing can be synced offline; the cached files stay as they are.
        if (!DeviceUtils.isNetworkAvailable(appContext)) {
            return;
        }
        ChallengeManager manager = ChallengeManager.getInstance();
        manager.requestChallengeList(appContext, new ChallengeManager.ChallengeResponseCallback() {
            @Override
            public void onSuccess(@Nullable ChallengeResponseInfo responseInfo) {
                if (responseInfo == null || responseInfo.getChallenge_list() == null) {
                    gDebug.error("bootstrap ===> responseInfo == null");
                    return;
                }
                for (ChallengeInfo info : responseInfo.getChallenge_list()) {
                    if (info != null && info.getChallenge_id() != null) {
                        syncChallenge(appContext, manager, info.getChallenge_id());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull String errorMsg) {
                gDebug.error("bootstrap ===> " + errorMsg);
            }
        });
    }

    private static void syncChallenge(@NonNull Context context, @NonNull ChallengeManager manager, @NonNull String challengeId) {
        File challengeFile = CacheFiles.getChallengeFile(context, challengeId);
        // Same once-a-day rule as the detail screen: a detail file written today is kept.
        if (challengeFile.exists() && DateUtils2.formatDate(System.currentTimeMillis())
                .equals(DateUtils2.formatDate(challengeFile.lastModified()))) {
            return;
        }
        ColorApiClient apiClient = ColorApiClient.getInstance(context);
        Uri uri = Uri.parse("https://api.paintapp.example/api/v2/pictures/challenge").buildUpon()
                .appendQueryParameter("challenge_id", challengeId).build();
        apiClient.client.newCall(new Request.Builder().url(uri.toString()).build())
                .enqueue(new ChallengeDownloadCallback(manager, null, context, challengeFile, challengeId));
    }
}
