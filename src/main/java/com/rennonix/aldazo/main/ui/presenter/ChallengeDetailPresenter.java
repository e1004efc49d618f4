/*
 * Loads one challenge's detail for a ChallengeDetailView, picking between a cached file and the
 * network. A cache file last modified today is parsed directly. When offline, an older cache is
 * shown along with a network error toast; with no cache, the view shows the error state. Otherwise
 * it cancels any pending call on the shared ColorApiClient, starts a new request and hands the
 * response to ChallengeDownloadCallback. Both cache and network results go through one callback,
 * which maps a null detail or a failure to the network error state.
 */
package com.rennonix.aldazo.main.ui.presenter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rennonix.aldazo.main.model.ChallengeItemInfo;

import daily.color.paint.R;

import app.main.glide.DateUtils2;
import app.net.colorapi.ColorApiClient;
import app.challenge.ChallengeManager;
import app.challenge.ChallengeDownloadCallback;
import app.view.contract.ChallengeDetailView;
import app.view.contract.MessageView;
import app.coloring.util.CacheFiles;
import app.files.DeviceUtils;
import app.core.ThinkLog;
import app.common.core.ui.mvp.presenter.BasePresenter;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public final class ChallengeDetailPresenter extends BasePresenter<ChallengeDetailView> implements MessageView {

    public static final ThinkLog log = ThinkLog.forClass(ChallengeDetailPresenter.class);

    @Override
    public void requestChallengeDetail(@Nullable String challengeId) {
        if (TextUtils.isEmpty(challengeId)) {
            return;
        }
        // The callbacks report to the view captured here, not to whatever view the presenter holds
        // when they run.
        ChallengeDetailView view = this.view;
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        ChallengeManager challengeManager = ChallengeManager.getInstance();
        ChallengeManager.ChallengeDetailCallback callback = new ChallengeManager.ChallengeDetailCallback() {
            @Override
            public void onSuccess(@Nullable ChallengeItemInfo challengeDetailInfo) {
                if (challengeDetailInfo == null) {
                    log.error("requestChallenge ===> onSuccess: ChallengeDetailInfo == null");
                    view.showNetworkErrorState();
                    return;
                }
                view.showChallengeDetail(challengeDetailInfo);
            }

            @Override
            public void onFailure(@NonNull String message) {
                log.error("requestChallenge ===> onFailure: ChallengeDetailInfo == null");
                view.showNetworkErrorState();
            }
        };
        if (challengeManager == null) {
            throw null;
        }
        File challengeFile = CacheFiles.getChallengeFile(context, challengeId);
        // A cached detail written today is used without a request
        if (DateUtils2.formatDate(System.currentTimeMillis()).equals(challengeFile.exists() ? DateUtils2.formatDate(challengeFile.lastModified()) : "0")) {
            callback.onSuccess(challengeManager.parseChallengeDetailInfo(context, challengeId));
        } else if (!DeviceUtils.isNetworkAvailable(context)) {
            if (challengeFile.exists()) {
                callback.onSuccess(challengeManager.parseChallengeDetailInfo(context, challengeId));
                DateUtils2.showToast(context, context.getString(R.string.network_error));
            } else {
                callback.onFailure(context.getString(R.string.network_error));
            }
        } else {
            ColorApiClient apiClient = ColorApiClient.getInstance(context);
            ChallengeDownloadCallback downloadCallback = new ChallengeDownloadCallback(challengeManager, callback, context, challengeFile, challengeId);
            // The client keeps one pending call; a new detail request cancels and clears the
            // previous one before starting.
            Call currentCall = apiClient.pendingCall;
            if (currentCall != null) {
                if (!currentCall.isCanceled()) {
                    apiClient.pendingCall.cancel();
                }
                apiClient.pendingCall = null;
            }
            StringBuilder builder = new StringBuilder();
            ColorApiClient.getBaseUrl(apiClient.context);
            // appendQueryParameter encodes the challenge id into the query string.
            Uri uri = Uri.parse(builder.append("https://api.paintapp.example/api").append("/v2/pictures/challenge")
                    .toString()).buildUpon().appendQueryParameter("challenge_id", challengeId).build();
            (apiClient.pendingCall = apiClient.client.newCall(new Request.Builder().url(uri.toString()).build())).enqueue(downloadCallback);
        }
    }
}
