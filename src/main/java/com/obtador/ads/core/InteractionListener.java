/*
 * Callbacks for a native ad's impression and click.
 */
package com.obtador.ads.core;

/**
 * Told when a native ad is seen and when it is clicked.
 */
public interface InteractionListener {
    void onImpression();

    void onClicked();
}
