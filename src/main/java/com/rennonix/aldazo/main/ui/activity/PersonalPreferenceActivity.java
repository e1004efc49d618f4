/*
 * Shows a grid of preference tags that the user picks from and sends the picked tag ids to the
 * server. Tags are loaded, shuffled and filtered into a two-column list, and each tap updates the
 * selection count shown on the submit button. Submitting requires exactly the remotely configured
 * number of tags. The ids are then sent through a chain of ColorApiClient calls: track id, then
 * user info, then the preference request. The in-flight call is kept in mCall so a new submit or
 * the screen's destruction cancels it. A successful status closes the screen, and any failure
 * shows a toast and hides the loading overlay.
 */
package com.rennonix.aldazo.main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennonix.aldazo.main.ui.adapter.PersonalPreferenceTagAdapter;
import com.rennonix.aldazo.main.ui.adapter.PersonalPreferenceTagAdapter.TagItem;
import com.welvelix.common.ui.activity.BaseActivity;

import daily.color.paint.R;

import app.main.RemoteFlags;
import app.main.glide.DateUtils2;
import app.net.colorapi.ColorApiClient;
import app.tags.TagInfo;
import app.tags.TagsController;
import app.core.ThinkLog;
import app.tracking.EasyTracker;
import app.log.LogMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public final class PersonalPreferenceActivity extends BaseActivity {
    public static final ThinkLog gDebug = ThinkLog.forClass(PersonalPreferenceActivity.class);

    /**
     * Views bound in onCreate; the helpers below return early while they are still null.
     */
    public AppCompatTextView mTvSubmit;
    public View mVLoadingContainer;
    /**
     * Request handed back by the API client, kept only so releaseRequestResource can cancel it.
     */
    public Call mCall;

    /**
     * Fills the label with the selected count and the required count, for example 2 of 3. It
     * enables the button as soon as one tag is picked, even below the required count, because the
     * exact count is only enforced in submitPreference.
     */
    private void updateSubmitCount(int selectedCount) {
        if (mTvSubmit == null) {
            return;
        }
        String text = getString(R.string.fill_personal_preference_submit, selectedCount, RemoteFlags.getPersonalPreferenceTagSubmitCount());
        mTvSubmit.setText(text);
        mTvSubmit.setEnabled(selectedCount > 0);
    }

    /**
     * Tags are shown in two columns in shuffled order. The list from loadTags is shuffled in
     * place, so the order changes each time the screen opens.
     */
    private void initTagList(@NonNull RecyclerView recyclerView) {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        List<TagInfo> tagList = TagsController.getInstance(this).loadTags();
        Collections.shuffle(tagList);
        List<TagItem> tagItemList = new ArrayList<>();
        for (TagInfo tagInfo : tagList) {
            if (tagInfo == null) {
                continue;
            }
            // The "featured" and "new" tag ids are never offered as preferences, and null entries
            // are dropped as well.
            if ("featured".equals(tagInfo.tagId) || "new".equals(tagInfo.tagId)) {
                continue;
            }
            tagItemList.add(new TagItem(tagInfo));
        }
        // On each tap the adapter toggles the item and returns the new selected count, which
        // drives the submit label and its enabled state.
        PersonalPreferenceTagAdapter adapter = new PersonalPreferenceTagAdapter(tagItemList, (adapter2, view, position) -> {
            int selectCount = adapter2.updateSelectedItem(position);
            updateSubmitCount(selectCount);
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Cancels a pending request if there is one and clears the reference. It runs before each new
     * submit and in onDestroy, so at most one request is tracked at a time.
     */
    private void releaseRequestResource() {
        if (this.mCall == null) {
            return;
        }

        if (!this.mCall.isCanceled()) {
            this.mCall.cancel();
        }
        this.mCall = null;
    }

    private void requestSubmitPreference(@NonNull String tagIdList) {
        // Any previous request is dropped before the loading overlay is shown and a new one
        // starts.
        releaseRequestResource();
        showLoading(true);
        ColorApiClient client = ColorApiClient.getInstance(this);
        // The track id is fetched first and used to build the user info form, and only then is the
        // preference request made. The call -> this.mCall = call hook stores the live request so
        // it can be cancelled.
        client.fetchTrackId(trackInfo -> client.buildUserInfo(formBuilder -> client.requestUserPreference(tagIdList, new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Toasts and view changes are posted to the UI thread. When the exception has no
                // message, a generic service-error text is used instead.
                runOnUiThread(() -> {
                    String hintMessage = e.getMessage() == null ? getString(R.string.error_service_response) : e.getMessage();
                    showToast(hintMessage);
                    showLoading(false);
                });
            }

            @Override
            public void onResponse(@NonNull final Call call, @NonNull final Response response) {
                final ResponseBody body = response.body();
                // A missing body or any status other than HTTP 200 is treated as a service error
                // before the body is read.
                if ((body == null) || (response.code() != 200)) {
                    gDebug.error("requestCheckCursorAction ===> response error");
                    showErrorResponseMessage(R.string.error_service_response);
                    return;
                }
                try {
                    String responseInfo = body.string();
                    if (TextUtils.isEmpty(responseInfo)) {
                        showErrorResponseMessage(R.string.data_exception);
                        return;
                    }
                    JSONObject rootObject = new JSONObject(responseInfo);
                    // A missing "status" key makes getString throw JSONException, which ends in
                    // the data_exception toast. The comparison upper-cases the value, so "success"
                    // also counts as success.
                    String status = rootObject.getString("status");
                    if (TextUtils.isEmpty(status) || !"SUCCESS".equals(status.toUpperCase())) {
                        showErrorResponseMessage(R.string.data_exception);
                        return;
                    }
                    // On success the screen confirms, hides the overlay and closes itself.
                    runOnUiThread(() -> {
                        DateUtils2.showToast(PersonalPreferenceActivity.this, getString(R.string.hint_submit_personal_preference));
                        showLoading(false);
                        finish();
                    });
                } catch (IOException | JSONException e) {
                    gDebug.error(LogMessages.startBuilder("requestSubmitPreference ===> ").append(e.getMessage()).toString());
                    showErrorResponseMessage(R.string.data_exception);
                }
            }
        }, call -> this.mCall = call, formBuilder), trackInfo));
    }

    /**
     * Wraps the toast and overlay hiding in runOnUiThread so it can be called directly from the
     * network callback.
     */
    private void showErrorResponseMessage(@StringRes int messageId) {
        runOnUiThread(() -> {
            showToast(getString(messageId));
            showLoading(false);
        });
    }

    private void showLoading(boolean isShow) {
        if (mVLoadingContainer == null) {
            return;
        }

        mVLoadingContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a toast from a custom text view, and shows nothing when the text is empty. The
     * padding is 42dp horizontally and 17dp vertically, converted to pixels by screen density; at
     * density 2.0 that is 84 and 34 pixels.
     */
    private void showToast(@NonNull String toastText) {
        final int bgColor = Color.parseColor("#1F2033");
        if (!TextUtils.isEmpty(toastText)) {
            AppCompatTextView tvToast = new AppCompatTextView(this);
            tvToast.setBackgroundResource(R.drawable.shape_color_accent_radius_50);
            int hMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42.0f, getResources().getDisplayMetrics());
            int vMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17.0f, getResources().getDisplayMetrics());
            tvToast.setPadding(hMargin, vMargin, hMargin, vMargin);
            tvToast.setTextColor(Color.WHITE);
            tvToast.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tvToast.setText(toastText);
            Toast toast = new Toast(this);
            toast.setView(tvToast);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, PersonalPreferenceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_preference);
        // Logs the screen view, binds the views and builds the tag list. updateSubmitCount(0) then
        // sets the initial label and leaves submit disabled until a tag is picked.
        EasyTracker.getInstance().trackEvent("user_preference_show", null);
        AppCompatImageView closeButton = findViewById(R.id.iv_personal_preference_close);
        AppCompatTextView tvTitle = findViewById(R.id.tv_personal_preference_title);
        RecyclerView rvContainer = findViewById(R.id.rv_personal_preference_tag);
        mTvSubmit = findViewById(R.id.tv_personal_preference_submit);
        mVLoadingContainer = findViewById(R.id.fl_personal_preference_loading_container);
        tvTitle.setText(R.string.fill_personal_preference_title);
        initTagList(rvContainer);
        updateSubmitCount(0);
        closeButton.setOnClickListener(v -> {
            EasyTracker.getInstance().trackEvent("user_preference_close", null);
            finish();
        });
        mTvSubmit.setOnClickListener(v -> submitPreference(rvContainer, v));
    }

    /**
     * Nothing is sent unless the adapter is a PersonalPreferenceTagAdapter. If the selection size
     * differs from the required count, in either direction, a hint toast names the required number
     * and the method returns.
     */
    public void submitPreference(RecyclerView recyclerView, View view) {
        EasyTracker.getInstance().trackEvent("user_preference_submit", null);
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter instanceof PersonalPreferenceTagAdapter) {
            List<TagItem> selectedItemList = ((PersonalPreferenceTagAdapter) adapter).getSelectedItemList();
            if (selectedItemList.size() != RemoteFlags.getPersonalPreferenceTagSubmitCount()) {
                showToast(getString(R.string.fill_personal_preference_msg, RemoteFlags.getPersonalPreferenceTagSubmitCount()));
                return;
            }
            // Selected tag ids are joined with "&"
            StringBuilder builder = new StringBuilder();
            // The flag puts the separator only between ids, so picks a, b, c become "a&b&c"; null
            // items are skipped without adding a separator.
            boolean isFirst = true;
            for (TagItem tagItem : selectedItemList) {
                if (tagItem == null) {
                    continue;
                }
                if (isFirst) {
                    isFirst = false;
                } else {
                    builder.append("&");
                }
                builder.append(tagItem.tagInfo.tagId);
            }
            String tagIdList = builder.toString();
            requestSubmitPreference(tagIdList);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a still-running submit so it does not outlive the screen.
        releaseRequestResource();
    }
}
