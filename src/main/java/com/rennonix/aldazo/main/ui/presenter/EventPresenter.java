/*
 * Fetches the list of events over HTTP for an EventView and shows it, or reports an error.
 * setRefreshing cancels any earlier request and enqueues a new OkHttp call, which it keeps in
 * pendingCall. Its callback runs on OkHttp's own threads, so every view update is posted through a
 * Handler on the main looper. Each failure path shows a toast and calls finishLoading.
 * finishLoading ends the refresh and, when override is false, also shows the network error state.
 * onDestroy drops queued posts and cancels the pending call.
 */
package com.rennonix.aldazo.main.ui.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.rennonix.aldazo.main.model.EventResponseInfo;

import daily.color.paint.R;

import app.core.ThinkLog;
import app.common.core.ui.mvp.presenter.BasePresenter;
import app.files.DeviceUtils;
import app.main.glide.DateUtils2;
import app.net.colorapi.ColorApiClient;
import app.view.contract.EventView;
import app.view.contract.RefreshView;
import app.coloring.util.GsonHelper;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class EventPresenter extends BasePresenter<EventView> implements RefreshView {

    public static final ThinkLog logger = ThinkLog.forClass(EventPresenter.class);

    /**
     * Created on first use by postToMain; onDestroy empties its queue and clears it.
     */
    public MainThreadHandler mainHandler;

    @Override
    public void onDestroy() {
        // Passing null to removeCallbacksAndMessages removes every queued runnable, so view
        // updates already posted by a response do not run after destruction.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        cancelRequest();
    }

    /**
     * override is handed through to finishLoading on every error path; with false, an error also
     * switches the view to its network error state.
     */
    @Override
    public void setRefreshing(final boolean override) {
        EventView eventView = view;
        if (eventView == null) {
            return;
        }

        Context context = eventView.getContext();
        if (context == null) {
            return;
        }

        // When offline no request is sent, and the toast and finishLoading run directly on the
        // calling thread.
        if (!DeviceUtils.isNetworkAvailable(context)) {
            String message = context.getString(R.string.network_error);
            DateUtils2.showToast(context, message);

            finishLoading(this, override);
            return;
        }

        // Keeps at most one request in flight: the earlier call is canceled before the new one
        // replaces it in pendingCall.
        cancelRequest();

        ColorApiClient apiClient = ColorApiClient.getInstance(context);
        okhttp3.Callback callback = new okhttp3.Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull final IOException e) {
                // OkHttp reports a canceled call through onFailure, so requests canceled by
                // cancelRequest end here without touching the view.
                if (call.isCanceled()) {
                    return;
                }
                postToMain(EventPresenter.this, () -> {
                    DateUtils2.showToast(context, e.getMessage());
                    finishLoading(EventPresenter.this, override);
                });
            }

            @Override
            public void onResponse(final @NonNull Call call, @NonNull final Response response)
                    throws IOException {
                logger.info("requestEvents ===> onResponse");
                ResponseBody response_body = response.body();
                // A missing body or any status other than 200 counts as a service error.
                if (response_body == null || response.code() != 200) {
                    logger.error("requestEvents ===> response error");
                    postToMain(EventPresenter.this, () -> {
                        String message = context.getString(R.string.error_service_response);
                        DateUtils2.showToast(context, message);
                        finishLoading(EventPresenter.this, override);
                    });
                    return;
                }
                EventResponseInfo parsed;
                // Gson reports malformed JSON with runtime exceptions; catching them lets a bad
                // payload take the same path as a null result.
                try {
                    parsed = GsonHelper.getInstance().fromJson(response_body.string(), EventResponseInfo.class);
                } catch (RuntimeException parseError) {
                    logger.error("requestEvents ===> parse error");
                    parsed = null;
                }
                final EventResponseInfo info = parsed;
                if (info == null) {
                    logger.error("requestEvents ===> info == null");
                    postToMain(EventPresenter.this, () -> {
                        String message = context.getString(R.string.error_service_response);
                        DateUtils2.showToast(context, message);
                        finishLoading(EventPresenter.this, override);
                    });
                    return;
                }
                final List list = info.getActivity_items();
                if (list == null) {
                    logger.error("requestEvents ===> list == null");
                    postToMain(EventPresenter.this, () -> {
                        String message = context.getString(R.string.error_service_response);
                        DateUtils2.showToast(context, message);
                        finishLoading(EventPresenter.this, override);
                    });
                    return;
                }

                // The view captured when the request started receives the event list on the main
                // thread.
                postToMain(EventPresenter.this, () -> {
                    eventView.showEvents(list);
                });
            }
        };
        OkHttpClient httpClient = apiClient.client;
        Request.Builder requestBuilder = new Request.Builder();
        StringBuilder urlBuilder = new StringBuilder();
        ColorApiClient.getBaseUrl(apiClient.context);
        Call call = httpClient.newCall(requestBuilder.url(urlBuilder.append("https://api.coloring.example/api")
                .append("/v2/activity/news").toString()).build());
        call.enqueue(callback);
        // Stored after enqueue so that cancelRequest and onDestroy can cancel this call later.
        pendingCall = call;
    }

    /**
     * Bound to the main looper, so posted runnables run on the UI thread whichever thread posts
     * them.
     */
    public static class MainThreadHandler extends Handler {

        public MainThreadHandler() {
            super(Looper.getMainLooper());
        }
    }

    public static void postToMain(EventPresenter presenter, Runnable runnable) {
        if (presenter.mainHandler == null) {
            presenter.mainHandler = new MainThreadHandler();
        }
        presenter.mainHandler.post(runnable);
    }

    /**
     * Ends the refresh indicator and, unless override is true, shows the network error state; does
     * nothing once the view is detached.
     */
    public static void finishLoading(
            EventPresenter presenter,
            boolean override) {
        EventView eventView = presenter.view;
        if (eventView == null) {
            return;
        }
        eventView.finishRefreshing();
        if (!override) {
            eventView.showNetworkErrorState();
        }
    }

    public Call pendingCall;

    /**
     * Cancels the call only if it is not already canceled, then forgets it; with no pending call
     * this does nothing.
     */
    public final void cancelRequest() {
        Call currentCall = pendingCall;
        if (currentCall == null) {
            return;
        }

        if (!currentCall.isCanceled()) {
            currentCall.cancel();
        }
        pendingCall = null;
    }
}
