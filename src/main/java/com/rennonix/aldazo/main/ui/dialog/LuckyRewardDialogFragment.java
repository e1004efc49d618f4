/*
 * Shows a full-screen dialog that announces a lucky reward and grants it. The count comes from
 * RemoteFlags and is shown as "+N ". On the first creation of the view, the time is saved to
 * preferences, the gold coins are reported to EmbedSDK, and the same amount is added to the user's
 * assets. The hint text gets a 14 dp smiley icon at its start, and the know button only dismisses.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import app.core.ThemeHelper;
import app.main.PrefsStore;
import app.main.RemoteFlags;

import com.rennonix.aldazo.main.business.feature.UserAssetsManager;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import daily.color.paint.R;

import java.util.Locale;

import we.studio.embed.EmbedSDK;

public class LuckyRewardDialogFragment extends ThinkDialogFragment<FragmentActivity> {

    @NonNull
    public static LuckyRewardDialogFragment newInstance() {
        return new LuckyRewardDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns early without a dialog or window; the title feature must be requested before the
        // window's content is set.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_lucky_reward, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        // Makes the window fill the screen on every start; skipped when there is no dialog or
        // window.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final AppCompatTextView tvPropsCount = view.findViewById(R.id.tv_lucky_reward_props_count);
        final AppCompatTextView tvHint = view.findViewById(R.id.tv_lucky_reward_hint);
        final AppCompatTextView tvKnow = view.findViewById(R.id.tv_lucky_reward_know);

        // A count of 3 shows as "+3 " with a trailing space; the same value is read again below
        // for the grant.
        tvPropsCount.setText(String.format(Locale.getDefault(), "+%d ", RemoteFlags.getLuckyRewardCount()));

        initTextViewDrawable(tvHint);

        // Dismissing with state loss allowed means a tap after the state is saved closes the
        // dialog without throwing.
        tvKnow.setOnClickListener(v -> dismissAllowingStateLoss());

        // The reward is granted when the view is first created, not when a button is pressed;
        // a view restored from saved state does not grant it again. Without a context, nothing is
        // recorded or granted.
        final Context context = getContext();
        if (context != null && savedInstanceState == null) {
            long currentTime = System.currentTimeMillis();
            // Records the grant time in milliseconds since the epoch under this preference key.
            PrefsStore.prefs.setLong(context, "show_lucky_reward_dialog_last_time", currentTime);

            // The count is cast to int for both calls, and the report to EmbedSDK is made before
            // the coins are added and committed.
            EmbedSDK.reportResourceRequired(context, "gold_coin", (int) RemoteFlags.getLuckyRewardCount(), "lucky_reward");
            UserAssetsManager.getInstance().increasePropsCountWithCommit(context, "gold_coin", (int) RemoteFlags.getLuckyRewardCount());
        }
    }

    /**
     * Puts the icon on the start side, which is the right side in right-to-left layouts; does
     * nothing without a context or when the drawable cannot be loaded.
     */
    private void initTextViewDrawable(@NonNull AppCompatTextView textView) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.ic_lucky_reward_smiley);
        if (drawable == null) {
            return;
        }

        int iconSize = ThemeHelper.dpToPx(context, 14.0F);
        // setCompoundDrawablesRelative draws with the bounds already on the drawable, so they are
        // set first to a square of 14 dp converted to pixels.
        drawable.setBounds(0, 0, iconSize, iconSize);

        textView.setCompoundDrawablesRelative(drawable, null, null, null);
    }
}
