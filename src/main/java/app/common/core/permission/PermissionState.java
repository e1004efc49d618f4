package app.common.core.permission;

import app.common.core.permission.guide.GuideItem;

import java.util.List;

public class PermissionState {

    public static PermissionState instance;

    public PermissionManager manager = PermissionManager.getInstance();

    public int[] ids;

    public List<GuideItem> grantedSpecs;

    public List<GuideItem> deniedSpecs;

}
