/*
 * Callbacks for a watched view entering and leaving sight. InteractionChecker always passes true
 * to onImpression.
 */
package com.obtador.ads.core;

/**
 * Told by InteractionChecker when the watched view comes into sight and when it leaves it.
 */
public interface ImpressionListener {
    void onImpression(boolean isVisible);

    void onHide();
}
