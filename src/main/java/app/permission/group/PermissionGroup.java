/*
 * Each constant ties a set of runtime permissions to a group name and a display string. Group
 * names are not unique: Phone_V8 and Phone_V9 both use phone, so they share one always-denied
 * flag. Some permissions sit in more than one constant; READ_CALL_LOG, WRITE_CALL_LOG and
 * PROCESS_OUTGOING_CALLS appear in both Phone_V8 and CallLog_V9.
 */
package app.permission.group;

import android.Manifest;

import androidx.annotation.StringRes;

import com.welvelix.common.permissionguide.R;

/**
 * Runtime permission groups. groupName keys the per-group "always denied" flag, nameResId is the
 * name the guide shows, permissions are the members looked up by findPermissionGroup.
 */
public enum PermissionGroup {
    Calendar("calendar", R.string.permission_group_calendar,
            Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
    Camera("camera", R.string.permission_group_camera, Manifest.permission.CAMERA),
    Contacts("contacts", R.string.permission_group_contacts,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.GET_ACCOUNTS),
    Location("location", R.string.permission_group_location,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
    Microphone("microphone", R.string.permission_group_microphone, Manifest.permission.RECORD_AUDIO),
    Message("message", R.string.permission_group_message,
            Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_WAP_PUSH, Manifest.permission.RECEIVE_MMS),
    Storage("storage", R.string.permission_group_storage,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
    // Up to Android 8 the call log belongs to the phone group.
    Phone_V8("phone", R.string.permission_group_phone,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.WRITE_CALL_LOG, Manifest.permission.ADD_VOICEMAIL, Manifest.permission.USE_SIP,
            Manifest.permission.PROCESS_OUTGOING_CALLS),
    /**
     * The counterpart of Phone_V8, without the call log permissions that CallLog_V9 holds and with
     * READ_PHONE_NUMBERS and ANSWER_PHONE_CALLS added. It keeps the same phone group name and
     * display string.
     */
    Phone_V9("phone", R.string.permission_group_phone,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.CALL_PHONE,
            Manifest.permission.ANSWER_PHONE_CALLS, Manifest.permission.ADD_VOICEMAIL, Manifest.permission.USE_SIP),
    /**
     * Holds exactly the three permissions that Phone_V8 also lists, but under its own group name,
     * call_log, so its denied flag is kept apart from the phone one.
     */
    CallLog_V9("call_log", R.string.permission_group_call_log,
            Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
            Manifest.permission.PROCESS_OUTGOING_CALLS);

    public final String groupName;
    @StringRes
    public final int nameResId;
    /**
     * Kept in the order they are listed, and never empty, since every constant names at least one
     * permission.
     */
    public final String[] permissions;

    PermissionGroup(String groupName, @StringRes int nameResId, String... permissions) {
        this.groupName = groupName;
        this.nameResId = nameResId;
        this.permissions = permissions;
    }
}
