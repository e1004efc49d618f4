package com.rennonix.aldazo.main.ui.activity.developer;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.rennonix.aldazo.common.ui.activity.CBBaseActivity;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;
import com.welvelix.common.ui.torvetor.TorveTor;
import com.welvelix.common.ui.view.TitleBar;

import daily.color.paint.R;

import app.core.ThinkLog;
import app.files.DeviceUtils;
import app.log.LogMessages;
import app.main.AppInfo;
import app.main.ChannelResolver;
import app.main.PrefsStore;
import app.lib.common.ui.list.ButtonDiagnosticItem;
import app.lib.common.ui.list.DiagnosticItem;
import app.lib.common.ui.list.DiagnosticListAdapter;
import app.lib.common.ui.list.TextDiagnosticItem;
import app.lib.common.ui.list.ThinkItem;

import java.util.ArrayList;
import java.util.LinkedList;

public class MiscInfoDebugActivity extends CBBaseActivity {

    public static final ThinkLog gDebug = ThinkLog.forTag(ThinkLog.xorDecode(""));

    public static final int ITEM_ID_LAUNCH_COUNT = 1;
    public static final int ITEM_ID_INITIAL_CHANNEL = 2;
    public static final int ITEM_ID_BUILD_CHANNEL = 3;
    public static final int ITEM_ID_GOOGLE_ADVERTISING_ID = 7;
    public static final int ITEM_ID_APP_INSTALLER = 8;
    public static final int ITEM_ID_PUSH_INSTANCE_TOKEN = 9;
    public static final int ITEM_ID_FRESH_INSTALL_VERSION = 10;

    public static final int ITEM_ID_PROMOTION_SOURCE = 41;


    public String mGoogleAdvertisingId;

    public String mPushInstanceToken;

    public ButtonDiagnosticItem mTorveTorItemGoogleAdvertisingId;

    public static class UpdateVersionCodeDialogFragment extends ThinkDialogFragment<MiscInfoDebugActivity> {
        public static final String KEY_VERSION_CODE = "version_code";

        public static UpdateVersionCodeDialogFragment newInstance(long versionCode) {
            UpdateVersionCodeDialogFragment fragment = new UpdateVersionCodeDialogFragment();
            Bundle args = new Bundle();
            args.putLong(KEY_VERSION_CODE, versionCode);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final long versionCode = getArguments().getLong(KEY_VERSION_CODE);

            final MaterialEditText editText = new MaterialEditText(getActivity());
            editText.setMetTextColor(ContextCompat.getColor(getHostActivity(), R.color.th_dialog_content_text));
            editText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_HIGHLIGHT);
            editText.setHint("Version Code");
            editText.setText(String.valueOf(versionCode));
            editText.setFloatingLabelText(null);
            editText.setSingleLine(true);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_horizontal),
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_vertical),
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_horizontal),
                    getResources().getDimensionPixelSize(R.dimen.th_dialog_content_padding_vertical));
            editText.setLayoutParams(lp);
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);

            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getActivity());
            builder.title = "Update Version Code";
            builder.customView = editText;
            builder.setPositiveButton(R.string.ok, null);
            final AlertDialog alertDialog = builder.create();

            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {

                    Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String versionCodeString = editText.getText().toString();
                            if (TextUtils.isEmpty(versionCodeString)) {
                                Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                                editText.startAnimation(shake);
                                return;
                            }

                            LogMessages.logInfoToSink("version code: ", versionCodeString, gDebug);

                            int codeInt;
                            try {
                                codeInt = Integer.parseInt(versionCodeString);
                            } catch (NumberFormatException e) {
                                Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
                                editText.startAnimation(shake);
                                return;
                            }

                            FragmentActivity context = getHostActivity();
                            PrefsStore.prefs.setInt(context, "fresh_install_version_code", codeInt);

                            MiscInfoDebugActivity activity = (MiscInfoDebugActivity) getHostActivity();
                            activity.fillDataOfInfos();

                            alertDialog.dismiss();
                        }
                    });
                }
            });
            return alertDialog;
        }
    }

    public static class LaunchCountDialogFragment extends ThinkDialogFragment {
        public static LaunchCountDialogFragment newInstance() {
            LaunchCountDialogFragment fragment = new LaunchCountDialogFragment();
            return fragment;
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ArrayList<ThinkDialogFragment.ListItem> choices = new ArrayList<>();
            choices.add(new ThinkDialogFragment.ListItem(0, "Reset to 0"));
            choices.add(new ThinkDialogFragment.ListItem(1, "Increase"));

            ThinkDialogFragment.Builder dlgBuilder = new ThinkDialogFragment.Builder(getActivity());
            dlgBuilder.title = "Launch Count";
            dlgBuilder.items = choices;
            dlgBuilder.neutralListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0: {
                                    PrefsStore.setLaunchTimes(getActivity(), 0);

                                    MiscInfoDebugActivity activity = (MiscInfoDebugActivity) getActivity();
                                    activity.fillDataOfInfos();
                                }
                                break;

                                case 1: {
                                    int launchTimes = PrefsStore.getLaunchTimes(getActivity());
                                    launchTimes++;
                                    PrefsStore.setLaunchTimes(getActivity(), launchTimes);

                                    MiscInfoDebugActivity activity = (MiscInfoDebugActivity) getActivity();
                                    activity.fillDataOfInfos();
                                }
                                break;
                            }
                        }
                    };
            dlgBuilder.choiceListener = null;

            return dlgBuilder.create();

        }
    }

    public ThinkItem.ItemClickListener mInfoOperationClickListener = new ThinkItem.ItemClickListener() {
        @Override
        public void onItemClick(View view, int position, int itemId) {
            switch (itemId) {
                case ITEM_ID_LAUNCH_COUNT: {
                    LaunchCountDialogFragment launchCountDialogFragment = LaunchCountDialogFragment.newInstance();
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    launchCountDialogFragment.show(fragmentManager, "LaunchCountDialogFragment");
                }
                break;

                case ITEM_ID_FRESH_INSTALL_VERSION: {
                    long versionCode = PrefsStore.prefs.getInt(MiscInfoDebugActivity.this, "fresh_install_version_code", 0);
                    UpdateVersionCodeDialogFragment updateVersionCodeDialogFragment = UpdateVersionCodeDialogFragment.newInstance(versionCode);
                    updateVersionCodeDialogFragment.showSafely(MiscInfoDebugActivity.this, "UpdateVersionCodeDialogFragment");
                }
                break;

                case ITEM_ID_INITIAL_CHANNEL: {
                    // 在 NineApps 与 Global 之间切换渠道
                    ChannelResolver.Channel current = ChannelResolver.resolveChannel(getApplicationContext());
                    ChannelResolver.Channel targetChannel = ChannelResolver.Channel.NineApps;
                    if (current == targetChannel) {
                        targetChannel = ChannelResolver.Channel.Global;
                    }
                    PrefsStore.prefs.setInt(MiscInfoDebugActivity.this, "channel_id", targetChannel.id);
                    PrefsStore.setPromotionSource(MiscInfoDebugActivity.this, targetChannel.label);

                    fillDataOfInfos();
                }
                break;

                case ITEM_ID_BUILD_CHANNEL: {
                    // 将渠道号重置为构建渠道
                    ChannelResolver.Channel defaultChannel = ChannelResolver.getDefaultChannel();
                    int defaultChannelId = defaultChannel.id;
                    PrefsStore.prefs.setInt(MiscInfoDebugActivity.this, "channel_id", defaultChannelId);

                    fillDataOfInfos();
                }
                break;

                case ITEM_ID_GOOGLE_ADVERTISING_ID: {
                    if (!TextUtils.isEmpty(mGoogleAdvertisingId)) {
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, mGoogleAdvertisingId));
                        Toast.makeText(MiscInfoDebugActivity.this, "Already copied to ClipBoard.", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

                case ITEM_ID_PUSH_INSTANCE_TOKEN: {
                    if (!TextUtils.isEmpty(mPushInstanceToken)) {
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, mPushInstanceToken));
                        Toast.makeText(MiscInfoDebugActivity.this, "Already copied to ClipBoard.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MiscInfoDebugActivity.this, "PushInstanceToken is not found", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_misc_info_debug);
        setupTitle();

        fillDataOfInfos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setupTitle() {
        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleBarConfigure titleBarConfigure = titleBar.getConfigure();
        titleBarConfigure.setTitle(TitleBar.TitleMode.View, "BatteryDrainApp Misc Info");
        titleBarConfigure.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiscInfoDebugActivity.this.finish();
            }
        });
        titleBarConfigure.build();
    }

    private void fillDataOfInfos() {
        LinkedList<DiagnosticItem> items = new LinkedList<>();

        AppInfo.isDebugBuild();
        items.add(new TextDiagnosticItem(this, 0, "Build Type", "Release"));

        String androidId = DeviceUtils.getAndroidId(this);
        items.add(new TextDiagnosticItem(this, 0, "Android Id", androidId));

        ButtonDiagnosticItem launchCountItem = new ButtonDiagnosticItem(this, ITEM_ID_LAUNCH_COUNT, "Launch Count");
        launchCountItem.setValue("" + PrefsStore.getLaunchTimes(this));
        launchCountItem.setThinkItemClickListener(mInfoOperationClickListener);
        items.add(launchCountItem);

        ButtonDiagnosticItem freshInstallVersionCodeItem = new ButtonDiagnosticItem(this, ITEM_ID_FRESH_INSTALL_VERSION, "Fresh Install Version Code");
        int versionCode = PrefsStore.prefs.getInt(this, "fresh_install_version_code", 0);
        freshInstallVersionCodeItem.setValue(String.valueOf(versionCode));
        freshInstallVersionCodeItem.setThinkItemClickListener(mInfoOperationClickListener);
        items.add(freshInstallVersionCodeItem);

        ButtonDiagnosticItem initialChannelItem = new ButtonDiagnosticItem(this, ITEM_ID_INITIAL_CHANNEL, "Initial Channel");
        ChannelResolver.Channel channel = ChannelResolver.resolveChannel(this);
        initialChannelItem.setValue(channel.label);
        initialChannelItem.setThinkItemClickListener(mInfoOperationClickListener);
        items.add(initialChannelItem);

        ButtonDiagnosticItem buildChannelItem = new ButtonDiagnosticItem(this, ITEM_ID_BUILD_CHANNEL, "Build Channel");
        ChannelResolver.Channel buildChannel = ChannelResolver.getDefaultChannel();
        buildChannelItem.setValue(buildChannel.label);
        buildChannelItem.setThinkItemClickListener(mInfoOperationClickListener);
        items.add(buildChannelItem);

        mTorveTorItemGoogleAdvertisingId = new ButtonDiagnosticItem(this, ITEM_ID_GOOGLE_ADVERTISING_ID, "Google Advertising Id");
        mTorveTorItemGoogleAdvertisingId.setThinkItemClickListener(mInfoOperationClickListener);
        items.add(mTorveTorItemGoogleAdvertisingId);
        getGoogleAdvertisingId();

        ButtonDiagnosticItem appInstaller = new ButtonDiagnosticItem(this, ITEM_ID_APP_INSTALLER, "BatteryDrainApp Installer");
        String installer = getAppInstaller();
        appInstaller.setValue(installer != null ? installer : "unknown");
        appInstaller.setThinkItemClickListener(mInfoOperationClickListener);
        items.add(appInstaller);

        ButtonDiagnosticItem promotionSourceItem = new ButtonDiagnosticItem(this, ITEM_ID_PROMOTION_SOURCE, "Promotion Source");
        promotionSourceItem.setValue(PrefsStore.prefs.getString(this, "promotion_source", null));
        items.add(promotionSourceItem);

        TorveTor infosList = findViewById(R.id.tlv_infos);
        DiagnosticListAdapter infoListAdapter = new DiagnosticListAdapter(items);
        infosList.setAdapter(infoListAdapter);
    }

    private void getGoogleAdvertisingId() {
        // 目前不获取广告 ID
    }

    private String getAppInstaller() {
        String installer = getPackageManager().getInstallerPackageName(this.getPackageName());

        LogMessages.logInfoToSink("app installer: ", installer, gDebug);

        return installer;
    }
}
