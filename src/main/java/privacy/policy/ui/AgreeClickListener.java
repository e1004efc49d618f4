/*
 * Handles the agree button. It stores consent in PrefsStore, fires the launcher's onReady callback
 * if one is set, and dismisses the dialog. It then writes MacAddressHook.originalService back into
 * WifiManager's private mService field and clears both hook statics.
 */
package privacy.policy.ui;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.view.View;

import app.main.AppLauncher;
import app.main.PolicyAgreeCallback;
import app.main.PrefsStore;
import privacy.policy.PrivacyPolicyManager;
import privacy.policy.hook.MacAddressHook;

import java.lang.reflect.Field;

public class AgreeClickListener implements View.OnClickListener {

    public final PolicyDialog dialog;

    public AgreeClickListener(PolicyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PrivacyPolicyManager manager = dialog.listener;
        // The casts assume the callback is a PolicyAgreeCallback; any other non-null type throws
        // before the dialog is dismissed.
        if (manager.callback != null) {
            Activity context = ((PolicyAgreeCallback) manager.callback).activity;
            PrefsStore.setAgreedPrivacyPolicy(context, true);
            AppLauncher.LaunchCallback callback = ((PolicyAgreeCallback) manager.callback).launcher.callback;
            if (callback != null) {
                callback.onReady();
            }
        }
        manager.dialog.dismiss();
        Context context = manager.context;
        //unhook MacAddress
        try {
            Log.i("Hook", "unHookMacAddress....");
            Context appContext = context.getApplicationContext();
            MacAddressHook.fakeWifiInfo = null;
            Field mServiceField = WifiManager.class.getDeclaredField("mService");
            mServiceField.setAccessible(true);
            // If this reflection throws, the exception is only printed and consent stays recorded,
            // so the hook remains in place.
            mServiceField.set((WifiManager) appContext.getSystemService(Context.WIFI_SERVICE), MacAddressHook.originalService);
            MacAddressHook.originalService = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
