package e.s.a.t.request;

import android.app.Activity;
import android.content.Context;

import app.common.core.permission.PermissionBase;
import app.common.core.permission.PermissionCallback;
import e.s.a.t.event.PermissionEvent;
import org.greenrobot.eventbus.EventBus;

/**
 * Guide item for one permission type. isEnabled asks util whether the user was reminded, not
 * whether the permission is on.
 */
public class TypedGuideItem extends GuideItem {
    // 权限的id
    public int    typeId;
    public PermissionBase util;
    public PermissionCallback owner;

    public TypedGuideItem(PermissionBase util, int typeId) {
        this.util = util;
        this.typeId = typeId;
    }

    @Override
    public void openGuide(Activity activity) {
        // The constructor does not set owner, so it must be assigned before openGuide runs.
        owner.onRetry(typeId, activity);
        //不论是否跳转到设置界面，都被认为是已经点过了
        EventBus.getDefault().post(new PermissionEvent(typeId));
    }

    @Override
    public boolean isEnabled(Context context) {
        return util.checkReminded(context, typeId);
    }
}
