/*
 * Carries a permission request and its result through a local broadcast. requestPermissions hands
 * the permissions to RuntimePermissionRequestActivity and stores a callback. sendPermissionResult
 * broadcasts the outcome under the package-specific RUNTIME_PERMISSION_RESULT action, and
 * resultReceiver turns that broadcast into a callback call. registerResultReceiver must run before
 * the result is sent for the callback to fire, and unregisterResultReceiver detaches the receiver
 * and drops the callback. hasPermissions checks grants directly, and findPermissionGroup maps a
 * permission name to its group.
 */
package app.permission.request;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;

import app.core.ThinkLog;
import app.log.LogMessages;
import app.permission.group.PermissionGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RuntimePermissionRequester {
    public static final ThinkLog LOG = ThinkLog.forClass(RuntimePermissionRequester.class);
    public Context context;
    @StringRes
    public int rationaleResId;
    public PermissionResultCallback callback;
    /**
     * This is true exactly while resultReceiver is registered. It keeps register and unregister
     * from running twice.
     */
    public boolean requesting = false;

    public RuntimePermissionRequester(Context context, @StringRes int i) {
        this.context = context;
        this.rationaleResId = i;
    }

    public void registerResultReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(this.context.getPackageName() + ".RUNTIME_PERMISSION_RESULT");
        // The filter is built on every call, but the receiver is registered only once, so repeated
        // calls do not add duplicate registrations.
        if (!this.requesting) {
            LocalBroadcastManager.getInstance(this.context).registerReceiver(this.resultReceiver, intentFilter);
            this.requesting = true;
        }
    }

    public void unregisterResultReceiver() {
        if (this.requesting) {
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.resultReceiver);
            // The callback is dropped along with the registration, so a later request must supply
            // a new one.
            this.callback = null;
            this.requesting = false;
        }
    }

    public final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LOG.debug("mPermissionsResultBroadcastReceiver onReceive");
            // A broadcast that arrives with no callback is ignored. If an extra is missing, the
            // result reads as false and the missing list is passed on as null.
            if (RuntimePermissionRequester.this.callback != null && intent != null) {
                boolean requestResult = intent.getBooleanExtra("permission_request_result", false);
                ArrayList<String> grantedPermissions = intent.getStringArrayListExtra("granted_runtime_permission");
                ArrayList<String> deniedPermissions = intent.getStringArrayListExtra("denied_runtime_permission");
                RuntimePermissionRequester.this.callback.onPermissionsResult(grantedPermissions, deniedPermissions, requestResult);
            }
        }
    };

    public boolean hasPermissions(@NonNull String[] strArray) {
        Context context = this.context;
        // On API 23 and later, any permission that checkSelfPermission does not report as granted
        // (0) gives false. Below 23 the answer is always true, and an empty array gives true on
        // every version.
        if (Build.VERSION.SDK_INT >= 23) {
            for (String str : strArray) {
                if (ContextCompat.checkSelfPermission(context, str) != 0) {
                    return false;
                }
            }
        } else {
            LOG.warn("hasPermissions: API version < M, returning true by default");
        }
        return true;
    }

    public void requestPermissions(@NonNull String[] strArray, PermissionResultCallback permissionResultCallback) {
        RuntimePermissionRequestActivity.checkRuntimePermission(this.context, strArray, this.rationaleResId, 0);
        // The callback is stored only after the activity has been asked to run, and it replaces
        // any earlier callback.
        this.callback = permissionResultCallback;
    }

    public interface PermissionResultCallback {
        /**
         * Arguments arrive in broadcast order: granted permissions, denied permissions, then the
         * overall request result.
         */
        void onPermissionsResult(List<String> list, List<String> list2, boolean z);
    }

    @NonNull
    public static PermissionGroup findPermissionGroup(String str) {
        PermissionGroup microphone = PermissionGroup.Microphone;
        PermissionGroup location = PermissionGroup.Location;
        PermissionGroup contacts = PermissionGroup.Contacts;
        PermissionGroup camera = PermissionGroup.Camera;
        PermissionGroup calendar = PermissionGroup.Calendar;
        PermissionGroup[] permissionGroups;
        // From API 28 the phone groups are the V9 pair, including CallLog_V9; otherwise only
        // Phone_V8 is searched.
        if (Build.VERSION.SDK_INT >= 28) {
            permissionGroups = new PermissionGroup[]{calendar, camera, contacts, location, microphone, PermissionGroup.Message, PermissionGroup.Storage, PermissionGroup.Phone_V9, PermissionGroup.CallLog_V9};
        } else {
            permissionGroups = new PermissionGroup[]{calendar, camera, contacts, location, microphone, PermissionGroup.Message, PermissionGroup.Storage, PermissionGroup.Phone_V8};
        }
        // Groups are searched in the order listed, and the first group that contains the
        // permission wins. A permission found in no group throws IllegalArgumentException, so the
        // method never returns null.
        for (PermissionGroup permissionGroup : permissionGroups) {
            if (Arrays.asList(permissionGroup.permissions).contains(str)) {
                return permissionGroup;
            }
        }
        throw new IllegalArgumentException(LogMessages.concatStrings("No permission group found for this permission: ", str));
    }

    public static void sendPermissionResult(Context context, List<String> grantedPermissions, List<String> deniedPermissions, boolean requestResult) {
        // The action has to match the one registered in registerResultReceiver, or resultReceiver
        // never sees this broadcast.
        Intent intent = new Intent(context.getPackageName() + ".RUNTIME_PERMISSION_RESULT");
        intent.setPackage(context.getPackageName());
        // Both lists must be ArrayList instances, because any other List type fails this cast with
        // a ClassCastException.
        intent.putStringArrayListExtra("granted_runtime_permission", (ArrayList) grantedPermissions);
        intent.putStringArrayListExtra("denied_runtime_permission", (ArrayList) deniedPermissions);
        intent.putExtra("permission_request_result", requestResult);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
