/*
 * Single static helper that switches a view to a software layer.
 */
package app.display.util;

import android.view.View;

/**
 * View setup shared by the colouring screens.
 */
public final class ViewHelper {

    /**
     * Draws the view in software: the picture drawable of an SVG and the shader-filled areas are
     * drawn the same way on every device.
     */
    public static void setUp(View view) {
        // The null Paint means no extra paint is applied when the layer is composited.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
