/*
 * Six flags, all false by default, read directly by NativeAdLayout to choose which of its inflated
 * views become clickable; the Builder or All() sets them.
 */
package com.tornerel.ads.core.api.ad.nativead.layout;

/**
 * Which parts of a native ad layout react to clicks.
 */
public class InteractiveArea {

    boolean title;
    boolean body;
    boolean callToAction;
    boolean iconLayout;
    boolean mediaViewLayout;
    boolean customView;

    /**
     * Every flag set, so every part including the root view is interactive; NativeAdLayout also
     * falls back to this when no area was given.
     */
    public static InteractiveArea All() {
        return Builder().addTitle().addBody().addCallToAction().addIconLayout().addMediaViewLayout()
                .addCustomView().build();
    }

    public static Builder Builder() {
        return new Builder();
    }

    /**
     * Sets flags on one instance, and build() returns that same instance, so flags added after
     * build() still change it.
     */
    public static class Builder {
        private final InteractiveArea area = new InteractiveArea();

        public Builder addTitle() {
            area.title = true;
            return this;
        }

        public Builder addBody() {
            area.body = true;
            return this;
        }

        public Builder addCallToAction() {
            area.callToAction = true;
            return this;
        }

        public Builder addIconLayout() {
            area.iconLayout = true;
            return this;
        }

        public Builder addMediaViewLayout() {
            area.mediaViewLayout = true;
            return this;
        }

        /**
         * The rest of the layout, i.e. the root view that holds the parts.
         */
        public Builder addCustomView() {
            area.customView = true;
            return this;
        }

        public InteractiveArea build() {
            return area;
        }
    }
}
