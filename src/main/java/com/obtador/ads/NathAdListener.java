/*
 * Callbacks that a Nath ad view fires as its ad loads, appears and is tapped.
 */
package com.obtador.ads;

/**
 * Events of a shown Nath ad view.
 */
public interface NathAdListener {
    void onAdLoaded();

    void onAdShown();

    void onAdClicked();
}
