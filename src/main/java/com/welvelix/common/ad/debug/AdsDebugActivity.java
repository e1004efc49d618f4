/*
 * Builds a list-based debug page of four ad toggles and three action buttons for the shared ad
 * configuration kept by AdConfigHost. Each toggle starts from a value read through AdConfigHost.
 * Flipping one writes the new value back under a fixed key. The buttons clear that configuration
 * or open the provider status and test-ad screens. Both listener fields pick their action with a
 * switch on the integer item id given to each item, so the ids must stay distinct. Turning test
 * ads on or off and clearing the data both end the app process at once.
 */
package com.welvelix.common.ad.debug;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.Toast;

import com.welvelix.common.ad.R;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.thinklist.TorveTor;
import com.welvelix.common.ui.view.TitleBar;

import app.torvetor.item.ButtonDiagnosticItem;
import app.torvetor.item.DiagnosticItem;
import app.torvetor.item.DiagnosticListAdapter;
import app.torvetor.item.ThinkItem;
import app.torvetor.item.ToggleDiagnosticItem;
import app.ads.config.AdConfigHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Show entry of ads test
 */
public class AdsDebugActivity extends ThemedBaseActivity {

    /**
     * The same ids are used when building the items and in the listener switches. ITEM_ID_TEST_ADS
     * (7) opens AdsDebugTestAdsActivity, whose own ids start at 10, so the two screens' ids never
     * overlap.
     */
    public static final int ITEM_ID_SHOW_TEST_ADS = 1;
    public static final int ITEM_ID_ALWAYS_SHOW_ADS = 2;
    public static final int ITEM_ID_ENABLE_SHOW_TOAST_WHEN_SHOW_AD = 3;
    public static final int ITEM_ID_CLEAR_AD_CONFIG_DATA = 4;
    public static final int ITEM_ID_PROVIDER_STATUS = 5;
    public static final int ITEM_ID_INSTALL_FROM_GP_LIMIT = 6;
    public static final int ITEM_ID_TEST_ADS = 7;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupTitle and fillDataOfDiagnostic look up views in it,
        // or findViewById would return null.
        setContentView(R.layout.activity_ads_debug_page);
        setupTitle();
        fillDataOfDiagnostic();
    }

    private void setupTitle() {
        TitleBar titleBar = findViewById(R.id.title_bar);

        TitleBar.TitleBarConfigure configure = titleBar.getConfigure();
        // The left button only calls finish(), unlike the status screen, which routes through
        // onBackPressed.
        configure.setTitle(TitleBar.TitleMode.View, "Ads Debug");
        configure.setLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        configure.build();
    }

    /**
     * Turns the seven settings into diagnostic items and hands them to the TorveTor view through a
     * DiagnosticListAdapter. Toggles and buttons are registered with different listener fields.
     */
    private void fillDataOfDiagnostic() {
        TorveTor torveTorView = findViewById(R.id.tlv_diagnostic);

        List<DiagnosticItem> diagnosticItems = new ArrayList<>();

        // Show ad
        ToggleDiagnosticItem diagnosticItem1 = new ToggleDiagnosticItem(this,
                ITEM_ID_SHOW_TEST_ADS, "Use Test Ads",
                AdConfigHost.isUseTestAd(this));
        // The starting state comes from isUseTestAd, but onToggled writes the "use_test_ad" key
        // directly, so both must refer to the same stored value for the toggle to show what was
        // saved.
        diagnosticItem1.setToggleButtonClickListener(mDeveloperToggleClickListener);
        diagnosticItems.add(diagnosticItem1);

        // The key string "always_show_ads" appears both here and in onToggled. Renaming it in only
        // one place would make the toggle forget its state.
        ToggleDiagnosticItem diagnosticItem2 = new ToggleDiagnosticItem(this,
                ITEM_ID_ALWAYS_SHOW_ADS, "Always Show Ads",
                AdConfigHost.getBooleanPref(this, "always_show_ads", false));
        diagnosticItem2.setToggleButtonClickListener(mDeveloperToggleClickListener);
        diagnosticItems.add(diagnosticItem2);

        ToggleDiagnosticItem diagnosticItem3 = new ToggleDiagnosticItem(this,
                ITEM_ID_ENABLE_SHOW_TOAST_WHEN_SHOW_AD, "Show Toast When Show Ad",
                AdConfigHost.getBooleanPref(this, "show_toast_when_show_ad", false));
        diagnosticItem3.setToggleButtonClickListener(mDeveloperToggleClickListener);
        diagnosticItems.add(diagnosticItem3);

        // This is the only toggle that defaults to true. After Clear Ad Config Data removes the
        // key, it reads as on while the other three read as off.
        ToggleDiagnosticItem installFromGPItem = new ToggleDiagnosticItem(this,
                ITEM_ID_INSTALL_FROM_GP_LIMIT, "Install From GP Limited",
                AdConfigHost.getBooleanPref(this, "install_from_gp_limit", true));
        installFromGPItem.setToggleButtonClickListener(mDeveloperToggleClickListener);
        diagnosticItems.add(installFromGPItem);

        // Button items use setThinkItemClickListener, so their clicks go to
        // mAdsDebugItemClickListener and never to the toggle listener.
        ButtonDiagnosticItem buttonDiagnosticItem = new ButtonDiagnosticItem(this, ITEM_ID_CLEAR_AD_CONFIG_DATA, "Clear Ad Config Data");
        buttonDiagnosticItem.setThinkItemClickListener(mAdsDebugItemClickListener);
        diagnosticItems.add(buttonDiagnosticItem);

        ButtonDiagnosticItem providerItem = new ButtonDiagnosticItem(this, ITEM_ID_PROVIDER_STATUS, "AdProvider Status");
        providerItem.setThinkItemClickListener(mAdsDebugItemClickListener);
        diagnosticItems.add(providerItem);

        ButtonDiagnosticItem buttonDiagnosticItemTestAds = new ButtonDiagnosticItem(this, ITEM_ID_TEST_ADS, "Test Ads");
        buttonDiagnosticItemTestAds.setThinkItemClickListener(mAdsDebugItemClickListener);
        diagnosticItems.add(buttonDiagnosticItemTestAds);

        // The adapter receives the items in the order they were added above.
        DiagnosticListAdapter diagnosticListAdapter = new DiagnosticListAdapter(diagnosticItems);
        torveTorView.setAdapter(diagnosticListAdapter);
    }

    /**
     * Public field shared by all four toggles. It tells them apart only by itemId.
     */
    public ToggleDiagnosticItem.ToggleButtonClickListener mDeveloperToggleClickListener
            = new ToggleDiagnosticItem.ToggleButtonClickListener() {
        @Override
        public boolean onBeforeToggle(View toggleButton, int position, int itemId, boolean newIsOn) {
            // Every toggle is allowed, whatever its id or new state. There is no check or
            // confirmation step.
            return true;
        }

        @Override
        public void onToggled(View view, int position, int itemId, boolean isOn) {
            // Any id without a case, such as a button id, falls through and does nothing.
            switch (itemId) {
                case ITEM_ID_SHOW_TEST_ADS:
                    AdConfigHost.putBooleanPref(AdsDebugActivity.this, "use_test_ad", isOn);
                    // The process is ended straight after the value is stored. Of the four
                    // toggles, only the test-ads toggle does this.
                    Process.killProcess(Process.myPid());
                    break;
                case ITEM_ID_ALWAYS_SHOW_ADS:
                    AdConfigHost.putBooleanPref(AdsDebugActivity.this, "always_show_ads", isOn);
                    break;
                case ITEM_ID_ENABLE_SHOW_TOAST_WHEN_SHOW_AD:
                    AdConfigHost.putBooleanPref(AdsDebugActivity.this, "show_toast_when_show_ad", isOn);
                    break;
                case ITEM_ID_INSTALL_FROM_GP_LIMIT:
                    AdConfigHost.putBooleanPref(AdsDebugActivity.this, "install_from_gp_limit", isOn);
                    break;
            }
        }
    };

    public ThinkItem.ItemClickListener mAdsDebugItemClickListener = new ThinkItem.ItemClickListener() {

        @Override
        public void onItemClick(View view, int position, int itemId) {
            switch (itemId) {
                case ITEM_ID_CLEAR_AD_CONFIG_DATA:
                    // When getEditor returns null, nothing is cleared, but the toast still runs
                    // and the process is still killed. commit() writes synchronously, so the clear
                    // has finished before killProcess ends the app.
                    SharedPreferences.Editor editor = AdConfigHost.getEditor(AdsDebugActivity.this);
                    if (editor != null) {
                        editor.clear().commit();
                    }
                    Toast.makeText(AdsDebugActivity.this, "Cleared!", Toast.LENGTH_SHORT).show();
                    Process.killProcess(Process.myPid());
                    break;
                case ITEM_ID_PROVIDER_STATUS:
                    // Both navigation cases start a new activity and leave this page on the back
                    // stack.
                    Intent intent1 = new Intent(AdsDebugActivity.this, AdProviderStatusActivity.class);
                    AdsDebugActivity.this.startActivity(intent1);
                    break;

                case ITEM_ID_TEST_ADS:
                    Intent intent2 = new Intent(AdsDebugActivity.this, AdsDebugTestAdsActivity.class);
                    AdsDebugActivity.this.startActivity(intent2);
                    break;
            }
        }
    };

}
