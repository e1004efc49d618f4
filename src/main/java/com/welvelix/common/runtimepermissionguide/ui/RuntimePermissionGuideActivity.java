/*
 * Shows a full-screen guide overlay that names the permission groups the user should turn on, and
 * closes it on the first touch anywhere. Callers start it through showRuntimePermissionGuide,
 * which passes the group list as a Serializable extra. onCreate reads the list back and finishes
 * at once when it is null or empty. Otherwise initView fills the two text views and posts a
 * GuideStartRunnable that starts the view's animation. onDestroy stops that animation by clearing
 * the view's running flag and cancelling its AnimatorSet.
 */
package com.welvelix.common.runtimepermissionguide.ui;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.MotionEvent;
import android.widget.TextView;

import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.permissionguide.R;
import com.welvelix.common.runtimepermissionguide.ui.view.RuntimePermissionGuideView;

import app.core.ThinkLog;
import app.permission.group.PermissionGroup;
import app.permission.guide.animation.GuideStartRunnable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RuntimePermissionGuideActivity extends ThinkActivity {
    public static final ThinkLog gDebug = ThinkLog.forClass(RuntimePermissionGuideActivity.class);
    public static final String KEY_PERMISSION_GROUPS = "permission_groups";

    public RuntimePermissionGuideView mHelperDialogView;
    public List<PermissionGroup> mPermissionGroups;

    /**
     * Returns a pair of title and tip. Group names pass through a HashSet, so groups that share
     * one name appear once, and the set's iteration order decides which name comes first. The
     * title is the title string for the first name, followed by the tip string for each further
     * name. The tip uses only the first name. Example: names A then B give title = title(A) +
     * tip(B) and tip = tip(A). At least one group is needed, which onCreate guarantees.
     */
    private Pair<String, String> getTitleText() {
        StringBuilder title = new StringBuilder();
        HashSet<String> permissionGroupNameSet = new HashSet<>();
        for (int i = 0; i < mPermissionGroups.size(); i++) {
            permissionGroupNameSet.add(getString(mPermissionGroups.get(i).nameResId));
        }
        ArrayList<String> permissionList = new ArrayList<>(permissionGroupNameSet);
        String permissionName = permissionList.get(0);
        String permissionTip = getString(R.string.desc_runtime_permission, permissionName);
        title.append(getString(R.string.desc_title_runtime_permission, permissionName));
        if (permissionList.size() == 1) {
            return Pair.create(title.toString(), permissionTip);
        } else {
            for (int i = 1; i < permissionList.size(); i++) {
                title.append(getString(R.string.desc_runtime_permission, permissionList.get(i)));
            }
            return Pair.create(title.toString(), permissionTip);
        }
    }

    private void initView() {
        mHelperDialogView = findViewById(R.id.v_guide_view);
        Pair<String, String> title = getTitleText();
        TextView descTextView = mHelperDialogView.findViewById(R.id.tv_desc);
        TextView permissionTextView = mHelperDialogView.findViewById(R.id.tv_permission);
        descTextView.setText(title.first);
        permissionTextView.setText(title.second);

        // View.post queues the start until the view is attached and runs it on the UI thread after
        // the current work.
        mHelperDialogView.post(new GuideStartRunnable(mHelperDialogView));
    }

    public static void showRuntimePermissionGuide(Context context, List<PermissionGroup> permissionGroups) {
        Intent intent = new Intent(context, RuntimePermissionGuideActivity.class);
        // The list object itself must implement Serializable, as ArrayList does, or this cast
        // throws.
        intent.putExtra(KEY_PERMISSION_GROUPS, (Serializable) permissionGroups);
        // A launch from a non-activity context needs FLAG_ACTIVITY_NEW_TASK. From an activity, the
        // caller's transition is set to no animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
            context.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any first finger-down closes the guide. The event still goes to super, so views receive
        // it as usual.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_runtime_permission_guide);
        Intent intent = getIntent();
        // Unchecked cast of the extra written by showRuntimePermissionGuide.
        mPermissionGroups = (List<PermissionGroup>) intent.getSerializableExtra(KEY_PERMISSION_GROUPS);
        if (mPermissionGroups == null || mPermissionGroups.isEmpty()) {
            gDebug.e("Permission Group is Empty!! Do Not show Guide");
            finish();
            return;
        }
        initView();
    }

    @Override
    public void onDestroy() {
        if (mHelperDialogView != null) {
            // The running flag is cleared first. Listeners are removed before cancel, so
            // cancelling does not fire their end or cancel callbacks. The set is then dropped from
            // the view.
            mHelperDialogView.running = false;
            AnimatorSet animatorSet = mHelperDialogView.animatorSet;
            if (animatorSet != null) {
                animatorSet.removeAllListeners();
                animatorSet.cancel();
                mHelperDialogView.animatorSet = null;
            }
        }
        super.onDestroy();
    }
}
