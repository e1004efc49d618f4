/*
 * Builds a tab's whole view hierarchy in code: a vertical column holding a 24 dp icon frame and a
 * title, with a badge dot and a looping red-dot animation pinned to the top end corner. The icon
 * frame stacks a plain ImageView and a LottieAnimationView. updateIconAnimation decides whether
 * the animation is visible and which frame it rests on, while the setters only pass values to the
 * child views.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.RawRes;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

/**
 * The view of one tab: an icon (or its animation) above a title, with a badge and an animated red
 * dot in the top corner. The icon animation rests on its last frame while the tab is selected and
 * on its first frame otherwise.
 */
public class ThTabView extends FrameLayout {
    public ImageView mIconView;
    /**
     * Starts GONE; only updateIconAnimation shows or hides it.
     */
    public LottieAnimationView animationView;
    public TextView mTitleView;
    public View badgeView;
    public LottieAnimationView redDotView;

    public ThTabView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        // The column fills the tab and centers its children, so the icon and title sit together in
        // the middle.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        FrameLayout iconFrame = new FrameLayout(context);
        // Sizes are in dp turned into pixels: at density 3 the icon frame is 72 px square.
        int iconSize = Math.round(24 * density);
        content.addView(iconFrame, new LinearLayout.LayoutParams(iconSize, iconSize));
        mIconView = new ImageView(context);
        iconFrame.addView(mIconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        animationView = new LottieAnimationView(context);
        animationView.setVisibility(View.GONE);
        // Added after the ImageView, so when visible the animation is drawn over the static icon.
        iconFrame.addView(animationView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        content.addView(mTitleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        badgeView = new View(context);
        badgeView.setBackground(dot);
        badgeView.setVisibility(View.GONE);
        int badgeSize = Math.round(8 * density);
        LayoutParams badgeParams = new LayoutParams(badgeSize, badgeSize, Gravity.TOP | Gravity.END);
        // Margins equal to the badge size push the dot in from the top and end edges, 8 dp each.
        badgeParams.setMargins(0, badgeSize, badgeSize, 0);
        addView(badgeView, badgeParams);

        redDotView = new LottieAnimationView(context);
        // Repeats forever once playback starts in setLottieDotRawResId.
        redDotView.setRepeatCount(LottieDrawable.INFINITE);
        redDotView.setVisibility(View.GONE);
        int redDotSize = Math.round(20 * density);
        addView(redDotView, new LayoutParams(redDotSize, redDotSize, Gravity.TOP | Gravity.END));
    }

    public void setIcon(@DrawableRes int iconResId) {
        mIconView.setImageResource(iconResId);
    }

    public void setIconColorFilter(int color) {
        mIconView.setColorFilter(color);
    }

    public void setTitleText(String title) {
        mTitleView.setText(title);
    }

    public void setTitleTextStyle(Typeface typeface) {
        mTitleView.setTypeface(typeface);
    }

    public void setTitleTextColor(int color) {
        mTitleView.setTextColor(color);
    }

    public void hideBadge() {
        badgeView.setVisibility(View.GONE);
    }

    /**
     * Shows the icon animation from the raw resource, or else from the asset path; with neither
     * the animation view is hidden.
     */
    public void updateIconAnimation(@RawRes int animationResId, String animationPath, boolean selected) {
        // A resource id of 0 means none, so the asset path is the fallback.
        if (animationResId != 0) {
            animationView.setAnimation(animationResId);
        } else if (animationPath != null) {
            animationView.setAnimation(animationPath);
        } else {
            animationView.setVisibility(View.GONE);
            return;
        }
        animationView.setVisibility(View.VISIBLE);
        // Progress 1 shows the last frame for a selected tab and 0 the first frame otherwise; no
        // playback is started here.
        animationView.setProgress(selected ? 1f : 0f);
    }

    public void setLottieDotRawResId(@RawRes int rawResId) {
        redDotView.setAnimation(rawResId);
        // Starts playback at once; the view's visibility is not changed here.
        redDotView.playAnimation();
    }
}
