/*
 * Builds the settings screen as two TorveTor lists plus a footer of links, and routes every tap
 * through two shared listeners keyed by the integer item IDs declared below. The general list
 * holds switches whose starting states are read from PrefsStore and whose changes are written back
 * in the toggle listener. The other list holds buttons that open screens, dialogs, feedback or
 * anti-addiction verification. A runtime permission helper is created and registered in onCreate
 * before the views are built, and is unregistered in onDestroy. Cancelling the account wipes the
 * database, files, caches and prefs on a background thread, then shows a toast and finishes all
 * activities.
 */
package com.rennonix.aldazo.main.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.rennonix.aldazo.common.ui.activity.CBBaseActivity;
import com.rennonix.aldazo.main.ui.activity.developer.DeveloperActivity;
import com.rennonix.aldazo.main.ui.dialog.RateStarsDialogFragment;
import com.fenvitro.unified.sdk.api.FenviTro;
import com.welvelix.common.ui.thinklist.TorveTor;

import daily.color.paint.R;

import app.main.PrefsStore;
import app.main.UserProfilePrefs;
import app.main.VideoPrefs;
import app.main.glide.DateUtils2;
import app.challenge.StyleResources;
import app.tags.TagsController;
import app.drawinfo.PicDrawInfoDao;
import app.model.extra.BannerModel;
import app.challenge.ui.CloseDialogListener;
import app.challenge.ui.DismissDialogListener;
import aldazo.style.select.StyleSelectItemView;
import app.coloring.util.ActivityStack;
import app.coloring.util.CacheFiles;
import app.files.FileUtils;
import app.coloring.util.FeedbackLauncher;
import app.coloring.util.StoragePermissions;
import app.net.async.BackgroundExecutor;
import privacy.policy.PrivacyPolicyManager;
import app.sdk.antiaddiction.AntiAddiction;
import app.sdk.antiaddiction.AntiAddictionSession;
import app.sdk.antiaddiction.model.UserInfo;
import app.core.ThinkLog;
import app.permission.request.RuntimePermissionRequester;
import app.remoteconfig.DefaultRemoteConfigController;
import app.remoteconfig.RemoteConfigBase;
import app.tracking.EasyTracker;
import app.torvetor.item.ButtonDiagnosticItem;
import app.torvetor.item.DiagnosticItem;
import app.torvetor.item.DiagnosticListAdapter;
import app.torvetor.item.ThinkItem;
import app.torvetor.item.ToggleDiagnosticItem;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends CBBaseActivity {
    /**
     * Logger for the whole class, including the background wipe in resetPictureTagCache.
     */
    public static final ThinkLog gDebug = ThinkLog.forClass(SettingsActivity.class);

    /**
     * Request code that onActivityResult answers by reloading the fill style icon from the saved
     * style.
     */
    public static final int REQUEST_CODE_STYLE_SET = 201;

    /**
     * Item IDs for both lists; each listener's switch compares itemId against these, so values
     * must stay distinct within a list. 11 to 15 are the general toggles, 21 to 27 the buttons,
     * and 31 the fill style row.
     */
    public static final int THINK_LIST_ITEM_ID_SHOW_COLORED_PIC = 11;
    public static final int THINK_LIST_ITEM_ID_COLOR_FILL_VIBRATION = 12;
    public static final int THINK_LIST_ITEM_ID_COLOR_FILL_SOUND = 13;
    public static final int THINK_LIST_ITEM_ID_PUSH = 15;
    public static final int THINK_LIST_ITEM_ID_FILL_STYLE = 31;
    public static final int THINK_LIST_ITEM_ID_RATE_US = 21;
    public static final int THINK_LIST_ITEM_ID_CONTACT_US = 22;
    public static final int THINK_LIST_ITEM_ID_ABOUT_US = 23;
    public static final int THINK_LIST_ITEM_ID_DEVELOP = 24;
    public static final int THINK_LIST_ITEM_ID_UPGRADE_PRO = 25;
    public static final int THINK_LIST_ITEM_ID_ANTI_ADDICTION = 26;
    public static final int THINK_LIST_ITEM_ID_CANCEL_ACCOUNT = 27;


    /**
     * Created in onCreate before initView, so it exists by the time the contact item can be
     * tapped; its result receiver is registered there and released in onDestroy.
     */
    public RuntimePermissionRequester mRuntimePermissionHelper;

    /**
     * Shared by all four toggles in the general list; onToggled picks the pref to write from
     * itemId, and an ID without a case is ignored.
     */
    public final ToggleDiagnosticItem.ToggleButtonClickListener mOnEnableToggleButtonClickListener = new ToggleDiagnosticItem.ToggleButtonClickListener() {
        @Override
        public boolean onBeforeToggle(View thinkItemView, int position, int itemId, boolean toToggleOn) {
            // Returning true lets every toggle switch; the pref is written afterwards in
            // onToggled.
            return true;
        }

        @Override
        public void onToggled(View thinkItemView, int position, int itemId, boolean isOn) {
            switch (itemId) {
                case THINK_LIST_ITEM_ID_SHOW_COLORED_PIC:
                    PrefsStore.prefs.setBoolean(SettingsActivity.this, "show_colored_pic", isOn);
                    break;
                case THINK_LIST_ITEM_ID_COLOR_FILL_VIBRATION:
                    PrefsStore.setColorFillVibrateOn(SettingsActivity.this, isOn);
                    break;
                case THINK_LIST_ITEM_ID_COLOR_FILL_SOUND:
                    // Only turning sound off is tracked; turning it on just writes the pref.
                    if (!isOn) {
                        EasyTracker.getInstance().trackEvent("color_fill_sound_closed", null);
                    }

                    PrefsStore.setColorFillSoundOn(SettingsActivity.this, isOn);

                    break;
                case THINK_LIST_ITEM_ID_PUSH:
                    gDebug.debug("switch push");
                    // Writes the inverse of the stored value instead of isOn; the switch was built
                    // from the same key and the same default (true), so each toggle keeps switch
                    // and pref equal.
                    boolean hasPush = PrefsStore.prefs.getBoolean(SettingsActivity.this, "is_push_enabled", true);
                    PrefsStore.prefs.setBoolean(SettingsActivity.this, "is_push_enabled", !hasPush);

                    break;
            }
        }
    };


    /**
     * Kept as a field so onActivityResult can reach its context and imageView to refresh the style
     * icon.
     */
    public StyleSelectItemView mStyleSelection;

    public final StyleSelectItemView.SelectionClickListener mOnSelectionClickListener = new StyleSelectItemView.SelectionClickListener() {

    };


    /**
     * Handles taps on the buttons in the other list; each case maps one item ID to its action, and
     * an ID without a case does nothing.
     */
    public final ThinkItem.ItemClickListener mOtherThinkItemClickListener = new ThinkItem.ItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position, int itemId) {
            switch (itemId) {
                case THINK_LIST_ITEM_ID_ABOUT_US:
                    Intent aboutIntent = new Intent(SettingsActivity.this, AboutActivity.class);
                    aboutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(aboutIntent);
                    break;
                case THINK_LIST_ITEM_ID_RATE_US:
                    RateStarsDialogFragment.newInstance()
                            .showSafely(SettingsActivity.this, "SettingsRateStarsDialogFragment");
                    break;
                case THINK_LIST_ITEM_ID_DEVELOP:
                    Context context = SettingsActivity.this.getApplicationContext();
                    // The developer item is shown only when a debug pref is on, but it opens
                    // DeveloperActivity only when this separate pref is also true, and then
                    // settings closes; otherwise the tap does nothing.
                    boolean developDoorOpened = PrefsStore.prefs.getBoolean(context, "developer_door_opened", false);
                    if (developDoorOpened) {
                        Intent intent = new Intent(SettingsActivity.this, DeveloperActivity.class);
                        startActivity(intent);
                        SettingsActivity.this.finish();
                    }

                    break;
                case THINK_LIST_ITEM_ID_UPGRADE_PRO:
                    Intent upgradeProIntent = new Intent(SettingsActivity.this, ProLicenseUpgradeActivity.class);
                    startActivity(upgradeProIntent);
                    // Slides the pro screen in from the bottom while the current screen stays
                    // still.
                    SettingsActivity.this.overridePendingTransition(R.anim.slide_bottom_in, R.anim.fix_stand);
                    break;
                case THINK_LIST_ITEM_ID_ANTI_ADDICTION:
                    UserInfo antiAddictionType = AntiAddictionSession.currentUser;
                    // With no verified user, the remote config flag (false when absent) decides
                    // between starting verification and posting a BannerModel on the EventBus;
                    // either way settings closes with a fade.
                    if (antiAddictionType == null) {
                        RemoteConfigBase remoteConfig = DefaultRemoteConfigController.getInstance();
                        boolean open = remoteConfig.getBooleanWithYesOrNo(remoteConfig.createKey("app_IsOpenAntiAdditionEnabled"), false);
                        if (open) {
                            AntiAddiction.startVerify();
                        } else {
                            EventBus.getDefault().post(new BannerModel());
                        }
                        SettingsActivity.this.finish();
                        SettingsActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } else {
                        int ageType = antiAddictionType.ageType;
                        // With a known user, ageType 0 restarts verification and closes settings,
                        // 4 shows the anti_addiction_adult message through DateUtils2, and any
                        // other value shows the anti_addiction_young dialog with one confirm
                        // button.
                        if (ageType == 0) {

                            AntiAddiction.startVerify();
                            SettingsActivity.this.finish();
                            SettingsActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        } else if (4 == ageType) {

                            DateUtils2.showMessage(SettingsActivity.this, getString(R.string.anti_addiction_adult));
                        } else {

                            new AlertDialog.Builder(SettingsActivity.this).setMessage(R.string.anti_addiction_young).setPositiveButton(R.string.confirm, CloseDialogListener.INSTANCE).create().show();
                        }
                    }
                    break;
                case THINK_LIST_ITEM_ID_CANCEL_ACCOUNT:
                    // Nothing is cleared unless the user confirms; the cancel button only
                    // dismisses the dialog.
                    new AlertDialog.Builder(SettingsActivity.this).setTitle(R.string.cancel_account).setMessage(R.string.warn_cancel_account).setNegativeButton(R.string.cancel, DismissDialogListener.INSTANCE).setPositiveButton(R.string.confirm, (dialog, which) -> {
                        // Confirming clears the FenviTro cache, logs out of anti-addiction, then
                        // wipes local data in the background, which ends by closing all
                        // activities.
                        FenviTro.clearCache(SettingsActivity.this);
                        AntiAddiction.logout();
                        resetPictureTagCache();
                    }).create().show();
                    break;
                case THINK_LIST_ITEM_ID_CONTACT_US:
                    // Feedback opens at once when the storage permissions are held; otherwise it
                    // opens only if the request result is true, and a denial leaves the screen as
                    // it is.
                    if (mRuntimePermissionHelper.hasPermissions(StoragePermissions.storagePermissionsC)) {
                        FeedbackLauncher.openFeedback(SettingsActivity.this);
                    } else {
                        mRuntimePermissionHelper.requestPermissions(StoragePermissions.storagePermissionsC, new RuntimePermissionRequester.PermissionResultCallback() {
                            @Override
                            public void onPermissionsResult(List<String> permissionGranted, List<String> permissionDenied, boolean result) {
                                if (result) {
                                    FeedbackLauncher.openFeedback(SettingsActivity.this);
                                }
                            }
                        });
                    }
                    break;
            }
        }
    };


    /**
     * Builds the general list; each toggle starts from the same pref key and default that
     * onToggled writes, so the switch shows the saved value. The style row is added last.
     */
    private void initGeneralTorveTor() {
        List<DiagnosticItem> mDiagnosticItems = new ArrayList<>();

        // Toggle for Show Colored Pictures
        ToggleDiagnosticItem colorPicItem = new ToggleDiagnosticItem(this,
                THINK_LIST_ITEM_ID_SHOW_COLORED_PIC,
                getString(R.string.show_colored_pictures),
                PrefsStore.prefs.getBoolean(this, "show_colored_pic", true));
        colorPicItem.setToggleButtonClickListener(mOnEnableToggleButtonClickListener);
        colorPicItem.setIcon(R.drawable.ic_vector_hide);


        mDiagnosticItems.add(colorPicItem);

        ToggleDiagnosticItem colorFillVibItem = new ToggleDiagnosticItem(this,
                THINK_LIST_ITEM_ID_COLOR_FILL_VIBRATION,
                getString(R.string.finished_color_vibration),
                PrefsStore.isColorFillVibrateOn(this));
        colorFillVibItem.setToggleButtonClickListener(mOnEnableToggleButtonClickListener);
        colorFillVibItem.setIcon(R.drawable.ic_vector_vibration);


        mDiagnosticItems.add(colorFillVibItem);

        ToggleDiagnosticItem colorFillSoundItem = new ToggleDiagnosticItem(this,
                THINK_LIST_ITEM_ID_COLOR_FILL_SOUND,
                getString(R.string.finished_color_sound),
                PrefsStore.isColorFillSoundOn(this));
        colorFillSoundItem.setToggleButtonClickListener(mOnEnableToggleButtonClickListener);
        colorFillSoundItem.setIcon(R.drawable.ic_vector_sound);
        mDiagnosticItems.add(colorFillSoundItem);


        ToggleDiagnosticItem pushItem = new ToggleDiagnosticItem(this,
                THINK_LIST_ITEM_ID_PUSH,
                getString(R.string.switch_push),
                PrefsStore.prefs.getBoolean(this, "is_push_enabled", true));
        pushItem.setToggleButtonClickListener(mOnEnableToggleButtonClickListener);
        pushItem.setIcon(R.drawable.ic_vector_push);

        mDiagnosticItems.add(pushItem);


        // The fill style row uses mOnSelectionClickListener rather than the toggle listener, and
        // its icon is refreshed in onActivityResult.
        mStyleSelection = new StyleSelectItemView(this, THINK_LIST_ITEM_ID_FILL_STYLE, getString(R.string.hint_color));
        mStyleSelection.setSelectionClickListener(mOnSelectionClickListener);
        mStyleSelection.setIcon(R.drawable.ic_vector_fill_style);
        mDiagnosticItems.add(mStyleSelection);


        DiagnosticListAdapter adapter = new DiagnosticListAdapter(mDiagnosticItems);

        // R.id.tl_general must be a TorveTor in activity_settings, or this assignment throws a
        // ClassCastException.
        TorveTor torveTor = findViewById(R.id.tl_general);
        torveTor.setAdapter(adapter);
    }

    /**
     * Wires the footer: the back arrow finishes the activity, the two links build a fresh
     * PrivacyPolicyManager on each tap, and the version line is filled into the R.string.version
     * format.
     */
    private void initNormal() {
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTerms = findViewById(R.id.tv_terms_of_use);
        TextView tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        TextView tvVersion = findViewById(R.id.tv_version);


        tvTerms.setOnClickListener(v -> new PrivacyPolicyManager.PolicyBuilder(this).build().openUserAgreement());
        tvPrivacyPolicy.setOnClickListener(v -> new PrivacyPolicyManager.PolicyBuilder(this).build().openPrivacyPolicy());


        tvVersion.setText(getString(R.string.version, "1.8.8"));
    }

    /**
     * Builds the button list: contact, anti-addiction, cancel account and about are always added,
     * followed by the developer item when a debug pref is enabled.
     */
    private void initOtherTorveTor() {
        List<DiagnosticItem> mDiagnosticItems = new ArrayList<>();


        ThinkItem contactUsItem = new ButtonDiagnosticItem(this, THINK_LIST_ITEM_ID_CONTACT_US, getString(R.string.contact_us));
        contactUsItem.setThinkItemClickListener(mOtherThinkItemClickListener);
        contactUsItem.setIcon(R.drawable.ic_vector_mail_us);
        mDiagnosticItems.add(contactUsItem);

        ThinkItem antiAddIctionItem = new ButtonDiagnosticItem(this, THINK_LIST_ITEM_ID_ANTI_ADDICTION, getString(R.string.anti_addiction));
        antiAddIctionItem.setThinkItemClickListener(mOtherThinkItemClickListener);
        antiAddIctionItem.setIcon(R.drawable.ic_vector_anti_addiction);
        mDiagnosticItems.add(antiAddIctionItem);


        ThinkItem cancelAccountItem = new ButtonDiagnosticItem(this, THINK_LIST_ITEM_ID_CANCEL_ACCOUNT, getString(R.string.cancel_account));
        cancelAccountItem.setThinkItemClickListener(mOtherThinkItemClickListener);
        cancelAccountItem.setIcon(R.drawable.ic_vector_cancel_account);
        mDiagnosticItems.add(cancelAccountItem);

        ThinkItem aboutUsItem = new ButtonDiagnosticItem(this, THINK_LIST_ITEM_ID_ABOUT_US, getString(R.string.about));
        aboutUsItem.setThinkItemClickListener(mOtherThinkItemClickListener);
        aboutUsItem.setIcon(R.drawable.ic_vector_about_us);
        mDiagnosticItems.add(aboutUsItem);

        // Any one of the three debug flags is enough to show the developer entry.
        boolean showDeveloper = PrefsStore.isDebugEnabled(this) || PrefsStore.isDebugModeEnabled(this) || PrefsStore.isDebugNoTipAdsEnabled(this);

        if (showDeveloper) {
            ThinkItem developItem = new ButtonDiagnosticItem(this, THINK_LIST_ITEM_ID_DEVELOP, "develop mode");
            developItem.setThinkItemClickListener(mOtherThinkItemClickListener);
            developItem.setIcon(R.drawable.ic_mine_settings);
            mDiagnosticItems.add(developItem);
        }


        DiagnosticListAdapter adapter = new DiagnosticListAdapter(mDiagnosticItems);

        TorveTor torveTor = findViewById(R.id.tl_other);
        torveTor.setAdapter(adapter);
    }

    /**
     * All three steps look up views by ID, so they depend on setContentView having run in
     * onCreate.
     */
    private void initView() {
        initGeneralTorveTor();
        initOtherTorveTor();
        initNormal();
    }


    /**
     * Runs the whole wipe off the main thread, then returns to the UI thread for the toast and the
     * finishing of all activities, since views and toasts must be created there.
     */
    private void resetPictureTagCache() {
        BackgroundExecutor.runInBackground(() -> {
            // clear table
            PicDrawInfoDao picDrawInfoDao = new PicDrawInfoDao(this);
            picDrawInfoDao.deleteAll();

            // delete tag cache files
            File cacheDir = CacheFiles.getTagDir(this);
            // Only the top-level entries of the tag directory are deleted; a missing directory or
            // a null listing skips this step.
            if (cacheDir.exists()) {
                File[] files = cacheDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
            }


            File files = this.getFilesDir();
            // Contents are deleted first, so the directory itself can be removed.
            if (!FileUtils.deleteRecursively(files)) {
                gDebug.debug("getFilesDir() delete error");
            }
            File cache = this.getCacheDir();
            if (!FileUtils.deleteRecursively(cache)) {
                gDebug.debug("getCacheDir() delete error");
            }


            // reset tag cache
            TagsController tagsController = TagsController.getInstance(this);
            tagsController.clearCache();

            PrefsStore.clearPrefs(this);

            VideoPrefs.init(this);

            UserProfilePrefs.init(this);


            // Posted to the UI thread because showClearUserDataHint creates a view and a Toast.
            runOnUiThread(() -> {
                showClearUserDataHint();
            });
        });
    }

    private void startShowPolicyActivity(int urlType) {
        Intent intent = new Intent(SettingsActivity.this, PrivacyPolicyActivity.class);
        intent.putExtra("url_type", urlType);
        startActivity(intent);
    }

    /**
     * Shows a centred custom toast with the clear-data hint, then finishes every activity on the
     * ActivityStack; the finishing runs even when the hint string is empty and no toast is shown.
     */
    public void showClearUserDataHint() {
        int hintTextColor = Color.parseColor("#1F2033");
        String hint = getString(R.string.hint_clear_user_data);
        if (!TextUtils.isEmpty(hint)) {
            AppCompatTextView textView = new AppCompatTextView(SettingsActivity.this);
            textView.setBackgroundResource(R.drawable.shape_toast_bg);

            // Padding is given in dp, multiplied by display density and truncated by the cast: at
            // density 2.0, 42dp gives 84px and 17dp gives 34px; at 1.5 they give 63px and 25px
            // (25.5 truncated).
            int horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());
            int verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics());
            textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

            textView.setTextColor(hintTextColor);
            // Size in sp, so the text follows the user's font scale.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setText(hint);

            Toast toast = new Toast(SettingsActivity.this);
            toast.setView(textView);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }

        ActivityStack.SingletonHolder.instance.finishAll();
    }


    /**
     * Only the style request is handled here; it ignores resultCode and data and reads the saved
     * style directly, so the icon updates whether or not the style screen sets a result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_STYLE_SET: {
                // refresh the fill style icon with the current style
                int fillStyle = PrefsStore.getCurrentFillStyle(mStyleSelection.context);
                // fillStyle indexes VECTOR_SAMPLE_ICONS directly, so the saved value must be a
                // valid index; StyleSelectActivity stores 0, 1 or 2.
                DateUtils2.withContext(mStyleSelection.context).load(StyleResources.VECTOR_SAMPLE_ICONS[fillStyle]).into(mStyleSelection.imageView);
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }


    /**
     * The layout must be set before initView finds views, and the permission helper is created and
     * registered before the lists are built so the contact button can use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // initRuntimeHelper
        mRuntimePermissionHelper = new RuntimePermissionRequester(this, com.qq.e.R.string.app_name);
        mRuntimePermissionHelper.registerResultReceiver();

        initView();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, pairing the register call in onCreate.
        mRuntimePermissionHelper.unregisterResultReceiver();
        super.onDestroy();
    }

}
