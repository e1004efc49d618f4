package app.ads.model;

import androidx.annotation.IdRes;

public class AdLayoutIds {

    @IdRes
    public int adContainerId;
    @IdRes
    public int iconId;
    @IdRes
    public int titleId;
    @IdRes
    public int bodyId;
    @IdRes
    public int mediaId;
    @IdRes
    public int actionId;
}
