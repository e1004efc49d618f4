/*
 * Runs a single runtime-permission request for a caller and reports the outcome through
 * RuntimePermissionRequester.sendPermissionResult, then finishes. checkRuntimePermission starts it
 * with the permissions, a title string resource and an optional background color. onCreate reports
 * success at once when every permission is already held; otherwise it shows a title bar and a
 * non-cancelable suggestion dialog whose grant button calls requestPermissions. If any requested
 * permission's group was marked "don't ask again", the app settings page opens with the guide
 * overlay on top, and the result is rechecked on return. Otherwise the system prompt runs, and
 * onRequestPermissionsResult sorts the answers and records new "don't ask again" choices.
 */
package com.welvelix.common.runtimepermissionguide.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welvelix.common.permissionguide.R;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.ui.view.TitleBar;

import app.core.ThinkLog;
import app.permission.group.PermissionGroup;
import app.permission.request.PermissionPrefs;
import app.permission.request.RuntimePermissionRequester;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RuntimePermissionRequestActivity extends ThemedBaseActivity {
    public static final ThinkLog gDebug = ThinkLog.forClass(RuntimePermissionRequestActivity.class);

    public static final String INTENT_KEY_PERMISSIONS = "key_permission_groups";
    public static final String INTENT_KEY_ACTIVITY_TITLE = "key_from_activity";
    public static final String INTENT_KEY_BACKGROUND_COLOR = "background_color";

    public static final String SUGGEST_GRANT_RUNTIME_PERMISSION_DIALOG_FRAG_TAG = "SuggestGrantRuntimePermissionDialogFragment";
    /**
     * 申请权限的requestCode
     */
    public static final int REQ_CODE = 11145;
    /**
     * 需要申请的runtime permission
     */
    public String[] mPermissions;

    /**
     * Filled from the system prompt's answers, or with every permission when all are already held,
     * and sent as-is in the report. On the settings path both lists stay empty, and only the
     * overall flag carries the result.
     */
    public List<String> mGrantedPermissions;
    public List<String> mDeniedPermissions;

    @StringRes
    public int mTitleTextResId;

    /**
     * Sends 0 as the background color, which onCreate treats as keeping the layout's own
     * background.
     */
    public static void checkRuntimePermission(Context context, String[] permissions, @StringRes int resId) {
        checkRuntimePermission(context, permissions, resId, 0);
    }

    public static void checkRuntimePermission(
            Context context, String[] permissions, @StringRes int resId, @ColorInt int backgroundColor) {
        Intent intent = new Intent(context, RuntimePermissionRequestActivity.class);
        intent.putExtra(INTENT_KEY_ACTIVITY_TITLE, resId);
        intent.putExtra(INTENT_KEY_PERMISSIONS, permissions);
        intent.putExtra(INTENT_KEY_BACKGROUND_COLOR, backgroundColor);
        // From an activity, the transition override right after startActivity makes the new screen
        // appear without animation. Other contexts need FLAG_ACTIVITY_NEW_TASK to start an
        // activity.
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(0, 0);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * A permission with no known group counts as always denied, which routes the flow to the
     * settings page. Otherwise the method reads the boolean "choose_always_denied_" + groupName,
     * defaulting to false. Example: a group named X is looked up under "choose_always_denied_X".
     */
    private boolean isPermissionsAlwaysDenied(PermissionGroup permissionGroup) {
        if (permissionGroup == null) {
            return true;
        }
        return PermissionPrefs.prefs.getBoolean(this,
                "choose_always_denied_" + permissionGroup.groupName, false);
    }


    /**
     * 汇报权限申请结果并且关闭自己
     */
    private void reportPermissionsRequestAndFinish(boolean allRequestedPermissionsGranted) {
        RuntimePermissionRequester.sendPermissionResult(
                this, mGrantedPermissions, mDeniedPermissions, allRequestedPermissionsGranted);
        // Only on full success is the always-denied mark cleared for the group of each requested
        // permission, so a later request tries the system prompt again. Any failure leaves the
        // marks as they are.
        if (allRequestedPermissionsGranted) {
            //当请求的所有权限都被同意的时候把对应的权限组从AlwaysDenied列表中删除
            for (String permission : mPermissions) {
                boolean nowAlwaysDenied = false;
                PermissionGroup permissionGroup = RuntimePermissionRequester
                        .findPermissionGroup(permission);
                PermissionPrefs.setChooseAlwaysDenied(this, permissionGroup, nowAlwaysDenied);
            }
        }
        finish();
    }

    private void requestPermissions() {
        // 检查是否有增加的新权限申请，动态判断是否存在选择不再询问并且拒绝的权限数据
        boolean isHasAlwaysDenied = false;
        // One always-denied group is enough to skip the prompt for the whole set, because the
        // system rejects a permission set to "don't ask again" without showing a prompt.
        for (String permission : mPermissions) {
            PermissionGroup permissionGroup = RuntimePermissionRequester
                    .findPermissionGroup(permission);
            if (isPermissionsAlwaysDenied(permissionGroup)) {
                isHasAlwaysDenied = true;
                break;
            }
        }
        if (isHasAlwaysDenied) {
            showAppSettingAndGuide(this);
        } else {
            // The answers come back in onRequestPermissionsResult with REQ_CODE.
            ActivityCompat.requestPermissions(this, mPermissions, REQ_CODE);
        }
    }

    /**
     * Groups that cannot be found are skipped here, while isPermissionsAlwaysDenied treats them as
     * denied.
     */
    private void setDontAskAgainConfig(PermissionGroup permissionGroup) {
        if (permissionGroup != null) {
            PermissionPrefs.setChooseAlwaysDenied(this, permissionGroup, true);
        }
    }

    /**
     * The title text comes from mTitleTextResId. The left button only finishes and sends no
     * report.
     */
    private void setupTitle() {
        ArrayList<TitleBar.TitleButtonInfo> buttonList = new ArrayList<>();
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleBarConfigure configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(mTitleTextResId));
        configure.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.titleButtonItems = buttonList;
        titleBar.elevation = 0.0F;
        configure.build();
    }

    /**
     * The guide overlay starts 500 ms after the settings screen so that it appears on top of it.
     */
    private void showAppSettingAndGuide(Context context) {
        // The "package" URI with this app's package name opens the app's own details page. It is
        // started for a result with REQ_CODE, so returning from it lands in onActivityResult.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivityForResult(intent, REQ_CODE);

        // One entry per requested permission, so a group repeats when several of its permissions
        // are asked for. The guide's title removes repeated names.
        List<PermissionGroup> groups = new ArrayList<>();
        for (String permission : mPermissions) {
            PermissionGroup permissionGroup = RuntimePermissionRequester
                    .findPermissionGroup(permission);
            groups.add(permissionGroup);
        }
        // Handler() binds to the calling thread's looper, which is the UI thread here. The 500 ms
        // delay is meant to put the overlay above the settings page, and starting it from this
        // activity means NEW_TASK is not needed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RuntimePermissionGuideActivity.showRuntimePermissionGuide(RuntimePermissionRequestActivity.this, groups);
            }
        }, 500);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings page returns no grant data, so each permission is checked again. Any
        // missing permission makes the report false.
        if (requestCode == REQ_CODE) {
            boolean allRequestedPermissionsGranted = true;
            for (String permission : mPermissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    allRequestedPermissionsGranted = false;
                    break;
                }
            }
            reportPermissionsRequestAndFinish(allRequestedPermissionsGranted);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        mPermissions = intent.getStringArrayExtra(INTENT_KEY_PERMISSIONS);
        mTitleTextResId = intent.getIntExtra(INTENT_KEY_ACTIVITY_TITLE, 0);
        if (mPermissions == null) {
            return;
        }

        // The lists are created only past the null check, and both result callbacks add to them.
        mGrantedPermissions = new ArrayList<>();
        mDeniedPermissions = new ArrayList<>();

        //如果所有需要的权限都已授予 则finish自己，并通知调用者已授权
        boolean allRequestedPermissionsGranted = true;
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                allRequestedPermissionsGranted = false;
                break;
            }
        }
        // Example: asking for two permissions that are both held adds both to mGrantedPermissions
        // and reports true before any layout is set.
        if (allRequestedPermissionsGranted) {
            mGrantedPermissions.addAll(Arrays.asList(mPermissions));
            reportPermissionsRequestAndFinish(true);
            return;
        }

        setContentView(R.layout.activity_runtime_permission);
        // 0 means no color was given, which is what the shorter overload sends. The layout then
        // keeps its own background. A fully transparent black value is also 0 and is ignored the
        // same way.
        int backgroundColor = intent.getIntExtra(INTENT_KEY_BACKGROUND_COLOR, 0);
        if (backgroundColor != 0) {
            findViewById(R.id.content).setBackgroundColor(backgroundColor);
        }
        initView();
        setupTitle();

        //提示用户去授权
        SuggestGrantRuntimePermissionDialogFragment suggestGrantRuntimePermissionDialogFragment
                = SuggestGrantRuntimePermissionDialogFragment.newInstance(mTitleTextResId);
        // Non-cancelable, so the user has to pick grant or cancel.
        suggestGrantRuntimePermissionDialogFragment.setCancelable(false);
        suggestGrantRuntimePermissionDialogFragment.showSafely(this,
                SUGGEST_GRANT_RUNTIME_PERMISSION_DIALOG_FRAG_TAG);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        gDebug.d("==> onRequestPermissionsResult");
        if (requestCode == REQ_CODE) {
            // grantResults and permissions are parallel arrays. An empty result, such as a
            // cancelled request, counts as not granted.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    mGrantedPermissions.add(permissions[i]);
                } else {
                    mDeniedPermissions.add(permissions[i]);
                }
            }
            // A single denied entry makes the whole report false. When
            // shouldShowRequestPermissionRationale returns false right after a denial, it is taken
            // to mean "don't ask again". That group is then stored as always denied, and the next
            // request goes straight to settings.
            if (mDeniedPermissions != null && !mDeniedPermissions.isEmpty()) {
                for (String permission : mDeniedPermissions) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        gDebug.d("Perms denied");
                    } else {
                        gDebug.d("Choose Don't Ask Again");
                        PermissionGroup permissionGroup = RuntimePermissionRequester
                                .findPermissionGroup(permission);
                        setDontAskAgainConfig(permissionGroup);
                    }
                }

                reportPermissionsRequestAndFinish(false);
            } else if (grantResults.length == 0) {
                reportPermissionsRequestAndFinish(false);
            } else {
                // Reached only when results came back and none was denied.
                gDebug.d("All perms granted");
                reportPermissionsRequestAndFinish(true);
            }
        }
    }

    private void initView() {

    }

    /**
     * The host is typed as RuntimePermissionRequestActivity, so the buttons can call its private
     * request and report methods directly. The string resource passed in fills the rationale
     * message, while the dialog title stays fixed.
     */
    public static class SuggestGrantRuntimePermissionDialogFragment extends ThinkDialogFragment<RuntimePermissionRequestActivity> {
        public static final String ARG_KEY_TITLE = "arg_key_title";

        public static SuggestGrantRuntimePermissionDialogFragment newInstance(@StringRes int titleResId) {
            SuggestGrantRuntimePermissionDialogFragment fragment = new SuggestGrantRuntimePermissionDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(ARG_KEY_TITLE, titleResId);
            fragment.setArguments(bundle);
            return fragment;
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Read from the arguments bundle, so the value survives when the fragment is
            // re-created.
            int title = getArguments().getInt(ARG_KEY_TITLE);

            ThinkDialogFragment.Builder builder = new Builder(getActivity());
            builder.setTitle(R.string.grant_permission);
            builder.message = getString(R.string.rationale_runtime_permission, getString(title));
            builder.setPositiveButton(R.string.grant, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RuntimePermissionRequestActivity activity = getHostActivity();
                    // A click after the activity has started finishing is ignored, so a second
                    // request or report cannot start.
                    if (activity.isFinishing()) {
                        return;
                    }
                    activity.requestPermissions();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    RuntimePermissionRequestActivity activity = getHostActivity();
                    if (activity.isFinishing()) {
                        return;
                    }
                    // The dialog is dismissed first. The activity then reports false with both
                    // lists still empty and finishes.
                    activity.dismissDialogFragmentSafely(
                            SUGGEST_GRANT_RUNTIME_PERMISSION_DIALOG_FRAG_TAG);
                    activity.reportPermissionsRequestAndFinish(false);
                }
            });
            return builder.create();
        }
    }
}
