/*
 * Base for placements whose ad view is inflated from an XML layout. Subclasses supply the layout
 * and child view ids, and createViewConfig maps those ids into AdLayoutIds. applyButtonEffects
 * adjusts the inflated view: it hides an empty cover container and sets the call-to-action
 * button's flash and wave effects from the placement config.
 */
package app.lib.core.ads.placement;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.welvelix.common.ad.R;
import com.welvelix.common.ui.view.EffectButton;
import com.welvelix.common.ui.view.FlashButton;
import com.welvelix.common.ui.view.WaveButton;

import app.ads.model.AdLayoutIds;
import app.ui.titlebar.RippleEffect;
import ads.core.AdConfigs;

/**
 * 由 xml 布局定义的广告。
 */
public abstract class ViewAdPlacement extends AdPlacement {

    public ViewAdPlacement(Context context, String placement) {
        super(context, placement);
    }

    @LayoutRes
    public abstract int getLayoutId();

    /**
     * 广告图层
     */
    @IdRes
    public abstract int getCoverImageId();

    @IdRes
    public abstract int getCoverContainerId();

    public void applyButtonEffects(View placementView) {
        // A cover container with no children is set to GONE, so an ad without media leaves no
        // empty block.
        ViewGroup videoContainer = placementView.findViewById(this.getCoverContainerId());
        if (videoContainer != null) {
            if (videoContainer.getChildCount() <= 0) {
                videoContainer.setVisibility(View.GONE);
            }
        }

        // The button type is checked in the order EffectButton, FlashButton, WaveButton, and the
        // first match decides which effects are set; any other button is left as is.
        Button actionButton2 = placementView.findViewById(R.id.btn_primary);
        if (actionButton2 instanceof EffectButton) {
            EffectButton effectButton = (EffectButton) actionButton2;
            effectButton.getFlashDelegate().setEnabled(AdConfigs.isFlashEffect(this.placementConfig));
            RippleEffect rippleEffect = effectButton.getWaveDelegate();
            // Changing visible alone does not redraw, so the ripple's host view, when one is
            // attached, is invalidated to show the change.
            rippleEffect.visible = AdConfigs.isWaveEffect(this.placementConfig);
            View hostView = rippleEffect.view;
            if (hostView != null) {
                hostView.invalidate();
            }
        } else if (actionButton2 instanceof FlashButton) {
            FlashButton view = (FlashButton) actionButton2;
            view.getFlashDelegate().setEnabled(AdConfigs.isFlashEffect(this.placementConfig));
        } else if (actionButton2 instanceof WaveButton) {
            WaveButton waveButton = (WaveButton) actionButton2;
            RippleEffect rippleEffect = waveButton.getWaveDelegate();
            rippleEffect.visible = AdConfigs.isWaveEffect(this.placementConfig);
            View hostView = rippleEffect.view;
            if (hostView != null) {
                hostView.invalidate();
            }
        }
    }

    /**
     * Must return the ids of the title, body, button, icon, ad-choices and media views found in
     * getLayoutId's layout.
     */
    public abstract AdLayoutIds createViewConfig();

    @IdRes
    public abstract int getPromotionTextId();
}
