/*
 * Turns off the default animator's change animation, so a changed item is rebound in place, while
 * add, remove and move animations stay as the default animator runs them.
 */
package com.rennonix.aldazo.main.ui.adapter;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Palette animator: a cell whose selection or progress changed is redrawn in place, without the
 * default cross-fade, so the palette does not flicker on every fill.
 */
public class PaletteItemAnimator extends DefaultItemAnimator {

    public PaletteItemAnimator() {
        super();
        setSupportsChangeAnimations(false);
    }
}
