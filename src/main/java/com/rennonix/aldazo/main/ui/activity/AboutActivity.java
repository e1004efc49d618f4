package com.rennonix.aldazo.main.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.rennonix.aldazo.common.ui.activity.CBBaseActivity;
import com.rennonix.aldazo.main.ui.activity.developer.DeveloperActivity;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.ui.view.TitleBar;

import daily.color.paint.R;

import app.log.LogMessages;
import app.coloring.util.FeedbackLauncher;
import app.coloring.util.StoragePermissions;
import app.main.AppInfo;
import app.main.PrefsStore;
import app.main.RemoteFlags;
import app.core.ThinkLog;
import app.permission.request.RuntimePermissionRequester;
import app.files.HexUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AboutActivity extends CBBaseActivity {

    /**
     * Created and registered in onCreate; disableDebugLog uses it to check and request storage
     * permissions.
     */
    public RuntimePermissionRequester mRuntimePermissionHelper;
    public static final ThinkLog gDebug = ThinkLog.forClass(AboutActivity.class);

    /**
     * Password prompt in front of the developer screen. A match stores "developer_door_opened", so
     * later long-presses skip the prompt.
     */
    public static class DeveloperPanelConfirmDialogFragment extends ThinkDialogFragment {

        /**
         * Compared with the output of passwordToHash by exact, case-sensitive string equality.
         */
        public static final String PASSWORD_HASH_TO_MATCH = "D21AB75A8624C360F210202EC2745B374A3E883C17506835F66CF1FF40EDC681FB585B44";

        public static DeveloperPanelConfirmDialogFragment newInstance() {
            return new DeveloperPanelConfirmDialogFragment();
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            final MaterialEditText passwordInput = new MaterialEditText(getActivity());
            passwordInput.setMetTextColor(ContextCompat.getColor(getContext(), R.color.th_dialog_content_text));
            passwordInput.setFloatingLabel(2);
            passwordInput.setHint("Hello?");
            passwordInput.setFloatingLabelText(null);
            passwordInput.setSingleLine(true);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_horizontal),
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_vertical),
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_horizontal),
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_vertical));
            passwordInput.setLayoutParams(layoutParams);
            // The password variation of the text class masks the typed characters.
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getActivity());
            builder.title = "Should I open the door for you?";
            builder.customView = passwordInput;
            // A null listener only creates the button; its click handling is replaced in onShow
            // below.
            builder.setPositiveButton(R.string.ok, null);

            final AlertDialog dialog = builder.create();
            // The positive button exists only after the dialog is shown, so its listener is
            // attached here. Replacing the default handler also stops the dialog from dismissing
            // itself on a wrong password.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface its) {
                    Button b = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String password = passwordInput.getText().toString();
                            // An empty entry is rejected before hashing and treated the same as a
                            // wrong one.
                            if (!TextUtils.isEmpty(password)
                                    && passwordToHash(password).equals(PASSWORD_HASH_TO_MATCH)) {
                                FragmentActivity activity = getActivity();
                                PrefsStore.prefs.putBoolean(activity, "developer_door_opened", true);
                                Intent intent = new Intent(getActivity(), DeveloperActivity.class);
                                startActivity(intent);

                                dialog.dismiss();
                                // The About screen is closed as well, so back from the developer
                                // screen does not return here.
                                getActivity().finish();
                            } else {
                                // On a wrong entry the input shakes and the dialog stays open for
                                // another try.
                                Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                                passwordInput.startAnimation(shake);
                            }
                        }
                    });
                }
            });

            return dialog;
        }
    }

    /**
     * Hashes the password bytes, in the platform default charset, with SHA-1 and then MD5, and
     * joins the two hex strings with SHA-1 first. The 20 and 16 digest bytes give 40 + 32 = 72
     * characters at two hex digits per byte. Returns null for a null password or when either
     * algorithm is unavailable.
     */
    public static String passwordToHash(String password) {
        if (password == null) {
            return null;
        }
        // Updated before each getInstance call so that the error log names the algorithm that was
        // missing.
        String algorithm = null;
        String hash = null;
        try {
            byte[] plainText = password.getBytes();

            algorithm = "SHA-1";
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");

            algorithm = "MD5";
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            StringBuilder sb = new StringBuilder();
            sb.append(HexUtils.toHex(sha1.digest(plainText)));
            sb.append(HexUtils.toHex(md5.digest(plainText)));

            hash = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            LogMessages.logErrorToSink("Failed to encode string because of missing algorithm: ", algorithm, gDebug);
        }
        return hash;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        setupTitle();
        initView();

        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        mRuntimePermissionHelper = new RuntimePermissionRequester(this, com.qq.e.R.string.app_name);
        mRuntimePermissionHelper.registerResultReceiver();
    }

    @Override
    public void onDestroy() {
        mRuntimePermissionHelper.unregisterResultReceiver();
        super.onDestroy();
    }

    private void setupTitle() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleBarConfigure configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, titleBar.getContext().getString(R.string.about));
        configure.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        configure.build();
    }

    private void initView() {
        TextView versionSv = findViewById(R.id.tv_version);
        AppInfo.getVersionName();
        // The label's existing text is followed by a space, the fixed version string and, only
        // when debug is enabled in PrefsStore, a fixed suffix. For example, a label "Version"
        // gives "Version 1.8.8" or "Version 1.8.8-28946".
        String displayVersion = String.format("%s %s%s", versionSv.getText(),
                "1.8.8", PrefsStore.isDebugEnabled(this) ? "-28946" : "");
        versionSv.setText(displayVersion);

        ImageView iconView = findViewById(R.id.iv_icon);
        iconView.setClickable(true);

        final AppCompatButton collectButton = findViewById(R.id.btn_stop_collect);
        // The stop button starts visible only while collection is already on, so a reopened About
        // screen still offers a way to stop it.
        if (PrefsStore.isCollectDebugLog(this)) {
            collectButton.setVisibility(View.VISIBLE);
        }
        // enableDebugLog's return value decides whether the long-press is consumed.
        iconView.setOnLongClickListener(view -> enableDebugLog(collectButton, view));

        TextView tvCopyRight = findViewById(R.id.tv_copy_right);
        tvCopyRight.setClickable(true);
        tvCopyRight.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Context context = getApplicationContext();
                // Set by the password dialog after a correct entry; it defaults to false.
                boolean showDeveloperPanel = PrefsStore.prefs.getBoolean(context, "developer_door_opened", false);
                if (showDeveloperPanel) {
                    Intent intent = new Intent(AboutActivity.this, DeveloperActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    DeveloperPanelConfirmDialogFragment dialogFragment = DeveloperPanelConfirmDialogFragment.newInstance();
                    dialogFragment.show(getSupportFragmentManager(), "developerPanelConfirmDialog");
                }
                // The long-press is consumed in both branches.
                return true;
            }
        });

        collectButton.setOnClickListener(view -> disableDebugLog(collectButton, view));
    }

    /**
     * Acts only when the remote flag allows collection and collection is not already on. It then
     * stores the setting, sets ThinkLog.level to 1, shows the stop button, toasts and returns true
     * to consume the long-press. Otherwise it returns false and changes nothing.
     */
    public boolean enableDebugLog(AppCompatButton collectButton, View view) {
        if (RemoteFlags.isOpenCollectDebugLog() && !PrefsStore.isCollectDebugLog(this)) {
            PrefsStore.setCollectDebugLog(this, true);
            ThinkLog.level = 1;
            if (null != collectButton) {
                collectButton.setVisibility(View.VISIBLE);
            }
            Toast.makeText(this, "Collect debug log is open", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * If collection was on, it turns collection off, sets ThinkLog.level to 4 and opens feedback,
     * asking for storage permissions first when they are missing. Feedback opens only when every
     * requested permission is granted. The button is hidden whether or not collection was on.
     */
    public void disableDebugLog(AppCompatButton collectButton, View view) {
        if (PrefsStore.isCollectDebugLog(this)) {
            PrefsStore.setCollectDebugLog(this, false);
            ThinkLog.level = 4;
            Toast.makeText(this, "Collect debug log is closed", Toast.LENGTH_SHORT).show();
            if (mRuntimePermissionHelper.hasPermissions(StoragePermissions.storagePermissionsC)) {
                FeedbackLauncher.openFeedback(this);
            } else {
                mRuntimePermissionHelper.requestPermissions(StoragePermissions.storagePermissionsC,
                        (requestedPermissions, deniedPermissions, isAllGranted) -> {
                            if (isAllGranted) {
                                FeedbackLauncher.openFeedback(AboutActivity.this);
                            }
                        });
            }
        }
        collectButton.setVisibility(View.GONE);
    }

}
