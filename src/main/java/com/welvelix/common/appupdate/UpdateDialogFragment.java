/*
 * Shows an app-update prompt built from an UpdateController.VersionInfo passed in the fragment
 * arguments, with an optional header image, a title, a list of change descriptions and buttons
 * that act according to the version's update mode. newInstance packs the info into arguments and
 * decides whether the dialog may be cancelled, and onCreateView later reads it back to build and
 * wire the views. Button handlers depend on the UpdateController singleton having a host set, and
 * they write skip state through its prefs. onConfigurationChanged re-applies the image visibility
 * rule after rotation or resizing.
 */
package com.welvelix.common.appupdate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import app.core.ThemeHelper;
import app.files.DeviceUtils;
import app.files.FileUtils;
import app.main.glide.DateUtils2;
import app.main.glide.GlideRequestBuilder;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class UpdateDialogFragment extends ThinkDialogFragment {
    /**
     * Argument key under which the parcelable VersionInfo is stored by buildArguments and read
     * back in onCreateView.
     */
    public static final String KEY_VERSION_INFO = "versionInfo";
    /**
     * Threshold in dp for the device's smallest width; at or above it the header image may be
     * shown.
     */
    public static final int ADS_MAX_SPACE_NEEDED = 500;

    /**
     * Returns false when the fragment is detached; otherwise compares the smallest screen width in
     * dp with the threshold, so a 411 dp phone gives false and a 600 dp tablet gives true.
     */
    private boolean isScreenHeightEnoughForAds() {
        FragmentActivity context = getActivity();
        if (context == null) {
            return false;
        }

        float smallestWidthDp = DeviceUtils.getSmallestWidthDp(context);
        return (smallestWidthDp >= ADS_MAX_SPACE_NEEDED);
    }

    public static Bundle buildArguments(UpdateController.VersionInfo versionInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_VERSION_INFO, versionInfo);
        return bundle;
    }

    /**
     * Back or outside taps cannot dismiss the dialog when the version is disabled or the
     * controller reports a forced update; in every other case the default cancelable setting is
     * kept.
     */
    public static UpdateDialogFragment newInstance(UpdateController.VersionInfo versionInfo) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        fragment.setArguments(buildArguments(versionInfo));
        if (!versionInfo.enabled) {
            fragment.setCancelable(false);
        } else {
            if (UpdateController.getInstance().isForceUpdate(versionInfo)) {
                fragment.setCancelable(false);
            }
        }
        return fragment;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The view may not exist yet, or may already be gone, when a configuration change arrives.
        View view = getView();
        if (view == null) {
            return;
        }

        ImageView ivIndicateImage = view.findViewById(R.id.iv_indicate_image);
        // The smallest width can change after a resize, so the image is shown or hidden again
        // using the same test as in onCreateView.
        if (!isScreenHeightEnoughForAds()) {
            ivIndicateImage.setVisibility(View.GONE);
        } else {
            ivIndicateImage.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the arguments, the activity or the version info is missing, an empty View is
        // returned, so the dialog shows nothing rather than failing later on a null.
        Bundle arguments = getArguments();
        if (arguments == null) {
            return new View(getContext());
        }
        if (getActivity() == null) {
            return new View(getContext());
        }
        final UpdateController.VersionInfo versionInfo = arguments.getParcelable(KEY_VERSION_INFO);
        if (versionInfo == null) {
            return new View(getContext());
        }

        View view = View.inflate(getActivity(), R.layout.dialog_update, null);

        ImageView ivIndicateImage = view.findViewById(R.id.iv_indicate_image);
        // The image is shown only when a URL is present and the screen passes the width test.
        if (TextUtils.isEmpty(versionInfo.imageUrl) || !isScreenHeightEnoughForAds()) {
            ivIndicateImage.setVisibility(View.GONE);
        } else {
            ivIndicateImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) ivIndicateImage.getLayoutParams();
            // Adds a 5 dp bottom margin under the image, converted to pixels for the activity's
            // display density.
            params.setMargins(0, 0, 0, ThemeHelper.dpToPx(Objects.requireNonNull(getActivity()), 5.0F));
            ivIndicateImage.requestLayout();

            UpdateController controller = UpdateController.getInstance();
            String imageUrl = versionInfo.imageUrl;
            // The image is only loaded once the controller has been initialized with a callback
            if (controller.updateHost != null) {
                RequestBuilder request = DateUtils2.with(ivIndicateImage.getContext()).asDrawable();
                request.load(imageUrl);
                ((GlideRequestBuilder) request).into(ivIndicateImage);
            }
        }

        Button btnPositive = view.findViewById(R.id.btn_positive);
        // In background mode the click opens the installer on versionInfo.localApkPath instead of
        // starting a download, so the label reads install rather than update.
        if (versionInfo.updateMode == UpdateController.UpdateMode.DownloadBackground) {
            btnPositive.setText(R.string.install);
        } else {
            btnPositive.setText(R.string.update);
        }
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateController controller = UpdateController.getInstance();
                Fragment fragment = UpdateDialogFragment.this;
                // Clicking before the controller has a host fails hard instead of silently doing
                // nothing.
                if (controller.updateHost == null) {
                    throw new IllegalStateException("Not inited");
                }
                if (versionInfo != null && fragment != null) {
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        UpdateController.UpdateMode updateMode = versionInfo.updateMode;
                        // OpenUrl sends downloadUrl to whatever app handles the link; a missing
                        // handler is only logged, and an empty URL opens the store listing for
                        // this app's own package instead.
                        if (updateMode == UpdateController.UpdateMode.OpenUrl) {
                            if (!TextUtils.isEmpty(versionInfo.downloadUrl)) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.downloadUrl));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                try {
                                    fragment.getActivity().startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    UpdateController.logger.errorWithException("Exception when open url", e);
                                }
                            } else {
                                ThemeHelper.openMarket(activity, activity.getApplicationContext().getPackageName(), null, null,
                                        null, true);
                            }
                        } else if (updateMode == UpdateController.UpdateMode.DownloadForeground) {
                            // A foreground download needs both the URL and the MD5; the target
                            // path is stored on versionInfo before the service starts because the
                            // same object is handed to it.
                            if (!TextUtils.isEmpty(versionInfo.downloadUrl) && !TextUtils.isEmpty(versionInfo.downloadMd5)) {
                                versionInfo.localApkPath = UpdateController.getDownloadFilePath(activity.getApplicationContext(), versionInfo.downloadUrl);
                                DownloadForegroundService4Update.startDownloadService(activity.getApplicationContext(), versionInfo);
                            } else {
                                UpdateController.logger.warn("No downloadUrl or md5 information for update");
                            }
                        } else if (updateMode == UpdateController.UpdateMode.DownloadBackground) {
                            try {
                                // Builds an install intent for the local APK using the URI from
                                // DeviceUtils.getFileUri, with read permission granted to the
                                // installer; any exception here falls back to the store listing.
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(DeviceUtils.getFileUri(activity, new File(versionInfo.localApkPath)),
                                        "application/vnd.android.package-archive");
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                activity.startActivity(intent);
                            } catch (Exception e) {
                                UpdateController.logger.errorWithException("Exception happen. Probably missing permission. Go to market instead.",
                                        e);
                                ThemeHelper.openMarket(activity, activity.getApplicationContext().getPackageName(), null, null,
                                        null, true);
                            }
                        }
                    }
                }
                // The dialog closes after the click whatever the mode, including when nothing
                // could be started.
                dismiss();
            }
        });

        TextView btnNegative = view.findViewById(R.id.btn_not_now);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView btnSkip = view.findViewById(R.id.btn_skip);
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateController controller = UpdateController.getInstance();
                Fragment fragment = UpdateDialogFragment.this;
                UpdateController.logger.info("User clicked skip button");
                if (fragment != null && fragment.getActivity() != null) {
                    Context applicationContext = fragment.getActivity().getApplicationContext();
                    // For a skippable version, its versionCode is saved under
                    // SkippedLatestVersionCode, the stored download info is cleared and the update
                    // cache directory is deleted; otherwise the click only closes the dialog.
                    if (controller.checkMinSkippableVersion(versionInfo)) {
                        UpdateController.logger.info("Version is skippable, reset update info and delete downloaded file");
                        controller.prefs.putLong(applicationContext, "SkippedLatestVersionCode", versionInfo.versionCode);
                        UpdateController.clearDownloadedApkInfo(applicationContext, controller.prefs);
                        FileUtils.deleteFile(new File(UpdateController.getCacheDirPath(applicationContext)));
                    } else {
                        UpdateController.logger.info("Version is not skippable, do nothing");
                    }
                } else {
                    UpdateController.logger.warn("dialogFragment or activity is null");
                }
                dismiss();
            }
        });

        // A forced update hides the whole row of negative buttons; otherwise only the skip button
        // is hidden, and only when the version is not skippable.
        if (UpdateController.getInstance().isForceUpdate(versionInfo)) {
            ((LinearLayout) view.findViewById(R.id.ll_negative_buttons)).setVisibility(View.GONE);
        } else {
            if (!UpdateController.getInstance().checkMinSkippableVersion(versionInfo)) {
                btnSkip.setVisibility(View.GONE);
            }
        }

        TextView textViewTitle = view.findViewById(R.id.tv_title);
        // Without an explicit title, the title falls back to a formatted string containing
        // versionName.
        if (TextUtils.isEmpty(versionInfo.title)) {
            textViewTitle.setText(getString(R.string.update_title_with_version, versionInfo.versionName));
        } else {
            textViewTitle.setText(versionInfo.title);
        }

        ListView listViewContent = view.findViewById(R.id.lv_update);
        // Each description becomes one row map under the key ItemMessage, which SimpleAdapter
        // binds to the row's text view; with no descriptions the list is hidden.
        if (versionInfo.descriptions != null && versionInfo.descriptions.length > 0) {
            String[] from = new String[]{"ItemMessage"};
            int[] to = {R.id.tv_list_item_update_content};
            List<Map<String, String>> data = new ArrayList<>();
            for (String itemMessage : versionInfo.descriptions) {
                HashMap<String, String> map = new HashMap<>();
                map.put("ItemMessage", itemMessage);
                data.add(map);
            }
            SimpleAdapter adapter = new SimpleAdapter(getActivity(), data, R.layout.dialog_update_item, from, to);
            adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                @Override
                public boolean setViewValue(View view, Object data, String textRepresentation) {
                    // Returning false for null data lets SimpleAdapter apply its default binding;
                    // returning true for any other view id marks it handled, so it is left
                    // unbound.
                    if (data == null) {
                        return false;
                    }

                    int viewId = view.getId();
                    if (viewId == R.id.tv_list_item_update_content) {
                        TextView textView = (TextView) view;
                        textView.setText((String) data);
                    }
                    return true;
                }
            });
            listViewContent.setAdapter(adapter);
        } else {
            listViewContent.setVisibility(View.GONE);
        }
        return view;
    }
}
