/*
 * Holds the view resource IDs, each marked @IdRes, that say where each part of a native ad layout
 * is placed.
 */
package app.ads.model;

import androidx.annotation.IdRes;

public class AdLayoutIds {

    @IdRes
    public int titleId;
    @IdRes
    public int mediaId;
    @IdRes
    public int bodyId;
    @IdRes
    public int callToActionId;
    @IdRes
    public int iconId;
    @IdRes
    public int adChoicesId;
}
