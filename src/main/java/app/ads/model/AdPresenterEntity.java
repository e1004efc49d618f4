/*
 * Identifies an ad slot by placement and type, and works out its display name from the remote ads
 * config.
 */
package app.ads.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ThinkLog;
import ads.core.AdConfigs;
import ad.presenter.AdType2;

public class AdPresenterEntity {
    private static final ThinkLog LOG = ThinkLog.forTag("AdPresenterEntity");
    public AdType2 adType;
    public String placement;
    public String displayName;
    public boolean usesScene = false;

    /**
     * For the Interstitial and NativeAndBanner types with MVP enabled for the placement, the
     * display name is that placement's MVP presenter, or an empty string if it has none, and
     * usesScene is set. Every other case uses the placement itself as the display name.
     */
    public AdPresenterEntity(String scene, AdType2 adType) {
        this.placement = scene;
        this.adType = adType;
        if (this.adType == AdType2.Interstitial && AdConfigs.isMvpEnabled(this.placement, adType)) {
            this.displayName = AdConfigs.getMvpAdPresenter(this.placement);
            if (TextUtils.isEmpty(this.displayName)) {
                this.displayName = "";
            }

            this.usesScene = true;
        } else if (this.adType == AdType2.NativeAndBanner && AdConfigs.isMvpEnabled(this.placement, this.adType)) {
            this.displayName = AdConfigs.getMvpAdPresenter(this.placement);
            if (TextUtils.isEmpty(this.displayName)) {
                this.displayName = "";
            }

            this.usesScene = true;
        } else {
            this.displayName = this.placement;
        }

    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (!(obj instanceof AdPresenterEntity)) {
            return false;
        } else {
            AdPresenterEntity other = (AdPresenterEntity)obj;
            // Equality covers usesScene, displayName and placement but not adType, so entries of
            // two types for one placement with the same name compare equal.
            return this.usesScene == other.usesScene && TextUtils.equals(other.displayName, this.displayName) && TextUtils.equals(other.placement, this.placement);
        }
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append(this.displayName);
        // The output looks like "[name, Type: label]", or "[presenter(placement), Type: label]"
        // when usesScene is set.
        if (this.usesScene) {
            builder.append("(");
            builder.append(this.placement);
            builder.append(")");
        }

        builder.append(", Type: ");
        builder.append(this.adType.label);
        builder.append("]");
        return builder.toString();
    }
}
