/*
 * Shows a full-screen intro for a challenge session before the user colors its picture.
 * newInstance packs the picture info, the challenge and session ids, and the session's title and
 * description into arguments. onViewCreated unpacks them, marks the stored session as having shown
 * this intro, fills the views and wires the enjoy button. The picture shows saved coloring
 * progress when a progress file exists, otherwise the draft image from its URL. Tapping enjoy
 * opens ColorFillActivity for the picture and closes the dialog.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import com.rennonix.aldazo.main.model.ChallengeSessionInfo;
import com.rennonix.aldazo.main.model.ColorFillInfo;
import com.rennonix.aldazo.main.model.LocalChallengeSessionInfo;
import com.rennonix.aldazo.main.ui.activity.ColorFillActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import daily.color.paint.R;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.challenge.ChallengeManager;
import app.coloring.util.CacheFiles;
import app.core.ThinkLog;
import app.main.glide.DateUtils2;

import java.io.File;

public final class ChallengePrefixPlotDialogFragment extends ThinkDialogFragment<FragmentActivity> {
    public static final ThinkLog gDebug = ThinkLog.forClass(ChallengePrefixPlotDialogFragment.class);

    public static final String EXTRA_COLOR_FILL_INFO = "color_fill_info";
    public static final String EXTRA_CHALLENGE_ID = "challenge_id";
    public static final String EXTRA_SESSION_ID = "session_id";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";

    /**
     * Null until onViewCreated reads the arguments, and it stays null if they lack it. showPicture
     * and the enjoy click both check for that.
     */
    @Nullable
    public ColorFillInfo mColorFillInfo;
    public String mTitle;
    public String mDescription;

    @NonNull
    public static ChallengePrefixPlotDialogFragment newInstance(@NonNull ColorFillInfo colorFillInfo, @NonNull String challengeId,
                                                                @NonNull ChallengeSessionInfo challengeSessionInfo) {
        final ChallengePrefixPlotDialogFragment fragment = new ChallengePrefixPlotDialogFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_COLOR_FILL_INFO, colorFillInfo);
        bundle.putString(EXTRA_CHALLENGE_ID, challengeId);
        // Only the session's id, title and description are stored, not the session object itself.
        bundle.putString(EXTRA_SESSION_ID, challengeSessionInfo.getSession_id());
        bundle.putString(EXTRA_TITLE, challengeSessionInfo.getSession_title());
        bundle.putString(EXTRA_DESCRIPTION, challengeSessionInfo.getSession_description());
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showPicture(@NonNull Context context, @NonNull AppCompatImageView ivPrefixPlotPicture) {
        if (mColorFillInfo == null) {
            gDebug.error("showPicture ===> mColorFillInfo == null");
            return;
        }

        // The progress file is looked up by the picture id.
        final File progressFile = CacheFiles.getProgressFile(context, mColorFillInfo.getId());
        if (progressFile.exists()) {
            // Glide reads the file with memory and disk caching off. Each show then decodes the
            // current file, even when saved progress at the same path has changed since an earlier
            // load.
            DateUtils2.glideWith(context).asDrawable().load(progressFile)
                    .placeholder(R.drawable.ic_vector_loading)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(ivPrefixPlotPicture);
        } else {
            // With no saved progress, the draft is loaded from its URL with Glide's default
            // caching.
            DateUtils2.glideWith(context).load(mColorFillInfo.getUrlDraft())
            .placeholder(R.drawable.ic_vector_loading)
            .into(ivPrefixPlotPicture);
        }
    }

    /**
     * Full screen. The no-title feature comes from the frameless style (ThinkDialogFragment),
     * requested before the dialog gets its content.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog, so both the dialog
        // and its window are checked.
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                // 设置全屏
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_challenge_prefix_plot, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        final Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Applied in onStart, once the dialog window exists, so that the dialog fills the screen
        // in both directions.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final AppCompatImageView ivPrefixPlotPicture = view.findViewById(R.id.iv_challenge_prefix_plot_picture);
        final TextView tvTitle = view.findViewById(R.id.tv_challenge_prefix_plot_title);
        final TextView tvDescription = view.findViewById(R.id.tv_challenge_prefix_plot_description);
        final TextView tvEnjoy = view.findViewById(R.id.tv_challenge_prefix_plot_enjoy);
        final Bundle bundle = getArguments();
        // Without arguments the fields stay null, the text views get null text, and no session is
        // updated.
        if (bundle != null) {
            mColorFillInfo = bundle.getParcelable(EXTRA_COLOR_FILL_INFO);
            mTitle = bundle.getString(EXTRA_TITLE);
            mDescription = bundle.getString(EXTRA_DESCRIPTION);
            final String challengeId = bundle.getString(EXTRA_CHALLENGE_ID);
            final String sessionId = bundle.getString(EXTRA_SESSION_ID);


            final Context context = getContext();
            if (context != null) {
                // The updater receives the locally stored session and returns it with the
                // plot-shown flag set; when no stored session matches, onNotFound only logs. The
                // flag is set as soon as the view is created, before the user taps anything.
                ChallengeManager.getInstance()
                        .updateChallengeSessionInfo(context, challengeId, sessionId, new ChallengeManager.SessionUpdater() {
                            @Override
                            public void onNotFound() {
                                gDebug.info("updateLocalChallengeSessionInfo ===> onFindLocalChallengeSessionInfoFailed");
                            }

                            @Override
                            public @NonNull
                            LocalChallengeSessionInfo update(@NonNull LocalChallengeSessionInfo localChallengeSessionInfo) {
                                localChallengeSessionInfo.setHasShownPlot(true);
                                return localChallengeSessionInfo;
                            }
                        });
            }
        }

        // A detached fragment has no context, and then the views stay unfilled and the button
        // stays unwired.
        final Context context = getContext();
        if (context == null) {
            return;
        }
        showPicture(context, ivPrefixPlotPicture);
        tvTitle.setText(mTitle);
        tvDescription.setText(mDescription);
        // At click time, a detached fragment or missing picture info ends the click without
        // opening anything. Otherwise the picture opens with the challenge source before this
        // dialog closes.
        tvEnjoy.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (mColorFillInfo == null) {
                gDebug.error("tvEnjoy.onClick ===> mColorFillInfo == null");
                return;
            }
            ColorFillActivity.start(activity, mColorFillInfo, false, "challenge");
            dismissAllowingStateLoss();
        });
    }
}
