/*
 * Groups the shared PermissionManager with the required permission type ids and two lists of guide
 * items, all and required, behind a static instance field.
 */
package app.common.core.permission;

import e.s.a.t.request.GuideItem;

import java.util.List;

public class PermissionState {

    public static PermissionState instance;

    public PermissionManager manager = PermissionManager.getInstance();

    public int[] requiredTypes;

    public List<GuideItem> guideItems;

    public List<GuideItem> requiredGuideItems;

}
