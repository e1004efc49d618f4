/*
 * Adds a pulse to a count animation. When the driving animation starts, the view scales to 1.2
 * over 300 ms through its own ViewPropertyAnimator. When it ends, the view scales back to 1.0 and
 * the text shows the count that UserAssetsManager formats for itemId.
 */
package app.coloring.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.rennonix.aldazo.main.business.feature.UserAssetsManager;

public final class PropsCountAnimatorListener extends AnimatorListenerAdapter {
    public final View view;
    public final TextView textView;
    public final Context context;
    public final String itemId;

    public PropsCountAnimatorListener(View view, TextView textView, Context context, String itemId) {
        this.view = view;
        this.textView = textView;
        this.context = context;
        this.itemId = itemId;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        if (view != null) {
            view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(300).start();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (view != null) {
            view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
        }
        if (textView != null) {
            // 动画结束后再刷新显示的数量
            String formattedPropsCount =
                    UserAssetsManager.getInstance().getFormattedPropsCount(context, itemId);
            textView.setText(formattedPropsCount);
        }
    }

}
