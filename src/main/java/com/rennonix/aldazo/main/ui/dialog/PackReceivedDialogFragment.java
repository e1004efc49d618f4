/*
 * Shows a full-screen dialog for up to two received goods, each drawn as an icon and a "+count"
 * label over a spinning background. newInstance copies the goods list into the arguments and keeps
 * the finish callback in a field. onViewCreated reads the list back, fills the first two slots and
 * starts rotating both background images. A tap anywhere runs the callback and dismisses.
 * Releasing the back key also runs the callback, and the key is not consumed. The callback is not
 * in the arguments, so a fragment rebuilt by the system has none.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;

import com.rennonix.aldazo.main.business.feature.finance.bean.GoodsInfo;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import daily.color.paint.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PackReceivedDialogFragment extends ThinkDialogFragment<FragmentActivity> {
    /**
     * Filled in onViewCreated from the arguments and replaced by an empty list when they hold
     * none, so it is never null once the view exists; only its first two entries are shown.
     */
    public List<GoodsInfo> mList;
    /**
     * Set only by newInstance and never saved, so it can be null; both the tap path and the
     * back-key path check for that.
     */
    public Runnable mFinishAction;

    public static final String BUNDLE_KEY_GOODS_INFO_LIST = "goods_info_list";

    /**
     * Maps a goods id to its received icon; any id other than the two listed returns 0, which
     * names no drawable.
     */
    @DrawableRes
    private int getIconResId(@NonNull String goodsId) {
        int iconResId = 0;
        switch (goodsId) {
            case "tip":
                iconResId = R.drawable.ic_tip_received;
                break;
            case "paint_bucket":
                iconResId = R.drawable.ic_paint_bucket_received;
                break;
            default:break;
        }
        return iconResId;
    }

    @NonNull
    public static PackReceivedDialogFragment newInstance(@NonNull List<GoodsInfo> goodsInfo,
                                                         @Nullable Runnable finishAction) {
        PackReceivedDialogFragment fragment = new PackReceivedDialogFragment();
        Bundle bundle = new Bundle();
        // putParcelableArrayList needs an ArrayList, so the caller's list, of any List type, is
        // copied into one.
        bundle.putParcelableArrayList(BUNDLE_KEY_GOODS_INFO_LIST, new ArrayList<>(goodsInfo));
        fragment.setArguments(bundle);
        // A Runnable cannot be put in a Bundle, so it is kept on the instance and is lost if the
        // system recreates the fragment.
        fragment.mFinishAction = finishAction;
        return fragment;
    }

    /**
     * Adds the full-screen flag, which hides the status bar, before handing on to the superclass;
     * with no dialog or window it does nothing.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // No title: the frameless style set in onCreate (ThinkDialogFragment) requests it
                // before the dialog gets its content.
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // requestFeature must run before the window gets its content; when no dialog exists yet,
        // the method returns before reaching this call.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        return inflater.inflate(R.layout.dialog_fragment_pack_received, container, false);
    }

    private void showFlashBgAnimator(@NonNull View view) {
        // One full turn every 6000 ms, repeated with no end; the animator is cancelled when the view
        // leaves its window and started again if it is attached again.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 360).setDuration(6000);
        valueAnimator.addUpdateListener(valueAnimation -> {
            // The value is used directly as degrees; with ValueAnimator's default
            // accelerate-decelerate interpolator each turn eases in and out, so at 3000 ms the
            // view is at 180 degrees.
            float animatedValue = (float)valueAnimation.getAnimatedValue();
            view.setRotation(animatedValue);
        });
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.start();
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // The isStarted check avoids restarting a running animator; after a detach, cancel
                // has stopped it, so re-attaching starts a new turn from 0 degrees.
                if (!valueAnimator.isStarted()) {
                    valueAnimator.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                valueAnimator.cancel();
            }
        });
    }

    private void showGoodsInfo(@Nullable GoodsInfo info,
                               @NonNull AppCompatImageView imageView,
                               @NonNull AppCompatTextView textView) {
        // A null entry or an empty id leaves the slot as the layout defines it.
        if (info == null || TextUtils.isEmpty(info.getId())) {
            return;
        }
        imageView.setImageResource(getIconResId(info.getId()));
        // A count of 3 gives "+3 " with a trailing space; the default locale chooses the digits.
        textView.setText(String.format(Locale.getDefault(), "+%d ", info.getCount()));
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
        // Stretches the window to the full screen in both directions; this runs on every start.
        window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppCompatImageView flashBgFirst = view.findViewById(R.id.iv_pack_received_flash_bg_first);
        AppCompatImageView flashBgSecond = view.findViewById(R.id.iv_pack_received_flash_bg_second);
        final AppCompatImageView icFirst = view.findViewById(R.id.iv_pack_received_props_icon_first);
        final AppCompatImageView icSecond = view.findViewById(R.id.iv_pack_received_props_icon_second);
        final AppCompatTextView tvFirst = view.findViewById(R.id.tv_pack_received_item_count_first);
        final AppCompatTextView tvSecond = view.findViewById(R.id.tv_pack_received_item_count_second);

        Bundle argument = getArguments();
        if (argument != null) {
            mList = argument.getParcelableArrayList(BUNDLE_KEY_GOODS_INFO_LIST);
        }
        if (mList == null) {
            mList = new ArrayList<>();
        }

        showFlashBgAnimator(flashBgFirst);
        showFlashBgAnimator(flashBgSecond);
        // With one entry only the first slot is filled; entries after the second are ignored.
        if (mList.size() > 0) {
            showGoodsInfo(mList.get(0), icFirst, tvFirst);
        }

        if (mList.size() > 1) {
            showGoodsInfo(mList.get(1), icSecond, tvSecond);
        }

        // The root view fills the screen, so a tap anywhere runs the callback, then dismisses
        // without throwing if state has already been saved.
        view.setOnClickListener((view1) -> {
            if (mFinishAction != null) {
                mFinishAction.run();
            }
            dismissAllowingStateLoss();
        });

        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            // Only ACTION_UP is checked, so the callback runs once per back press and not again
            // for the key-down event; returning false lets the dialog still handle the key.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                    && mFinishAction != null) {
                mFinishAction.run();
            }
            return false;
        });
    }
}
