/*
 * Base class so a listener overrides only the events it needs; InteractionTracker calls all three.
 */
package com.tornerel.ads.core.api.ad.track;

/**
 * Visibility events of a tracked ad view; each does nothing unless overridden.
 */
public abstract class SimpleImpressionListener {

    /**
     * The first time the view is seen.
     */
    public void onImpression() {
    }

    public void onVisible() {
    }

    public void onHidden() {
    }
}
