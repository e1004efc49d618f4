/*
 * Entry point for the privacy flow. The constructor reads the compiled config from a string
 * resource, saves it through HarborApi and seeds the stored privacy and agreement update times.
 * The static checkUpdate, which ConfigFetcher runs on the fetched remote config, compares those
 * stored times with the new ones and clears the accepted flag when either changes.
 * openPrivacyPolicy and openUserAgreement start WebActivity with a tag that picks the page, and
 * PolicyBuilder collects the constructor arguments.
 */
package privacy.policy;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.draralia.privacy.policy.WebActivity;

import privacy.policy.ui.PolicyDialog;
import privacy.policy.util.HarborApi;

public class PrivacyPolicyManager {
    public final Context context;
    public Dialog dialog;
    public final PolicyCallback callback;

    public PrivacyPolicyManager(Context context, PolicyCallback callback, Dialog dialog, boolean showDialog) {
        this.context = context;
        this.dialog = new PolicyDialog(this.context, this, showDialog);
        this.callback = callback;

        Resources resources = context.getResources();
        // The resource is looked up by name at runtime; if it is absent, getIdentifier returns 0
        // and getString throws Resources.NotFoundException, so construction fails.
        int resId = resources.getIdentifier("fenviTro_config", "string", context.getPackageName());
        String compileConfig = resources.getString(resId);
        Log.d("PrivacyPolicy", "compileConfig = " + compileConfig);
        HarborApi.saveConfig(context, compileConfig);
        PolicyConfig policyConfig0 = PolicyConfig.parse(compileConfig);
        // A stored time of 0 means none has been saved yet, so the compiled times fill the stored
        // ones only while they are 0; after that only checkUpdate changes them.
        if (HarborApi.getPrivacyUpdateTime(context) == 0) {
            HarborApi.setPrivacyUpdateTime(context, policyConfig0.privacyUpdateTime);
        }

        if (HarborApi.getAgreementUpdateTime(context) == 0) {
            HarborApi.setAgreementUpdateTime(context, policyConfig0.agreementUpdateTime);
        }
    }

    /**
     * Example: with a stored privacy time of 100, a remote 200 clears acceptance and stores 200,
     * while a remote 0 or 100 changes nothing; any other value, such as 50, also counts as an
     * update.
     */
    public static void checkUpdate(String compileConfig, Context context) {
        long oldPrivacyTime = HarborApi.getPrivacyUpdateTime(context);
        long oldAgreementTime = HarborApi.getAgreementUpdateTime(context);

        Log.d("PrivacyPolicy", "checkUpdateTime, old privacy time is :" + oldPrivacyTime);
        Log.d("PrivacyPolicy", "checkUpdateTime, old user agreement time is :" + oldAgreementTime);

        long newPrivacyTime, newAgreementTime;
        // TextUtils.isEmpty is true for null as well as "", and either way both new times become
        // 0, so neither check below fires.
        if (!TextUtils.isEmpty(compileConfig)) {
            PolicyConfig policyConfig0 = PolicyConfig.parse(compileConfig);
            newPrivacyTime = policyConfig0.privacyUpdateTime;
            newAgreementTime = policyConfig0.agreementUpdateTime;
            Log.d("PrivacyPolicy", "checkUpdateTime, newPrivacyTime is :" + newPrivacyTime);
            Log.d("PrivacyPolicy", "checkUpdateTime, newUserAgreementTime is :" + newAgreementTime);
        } else {
            Log.e("PrivacyPolicy", "mHarborPrivacyConfig is empty");
            newPrivacyTime = newAgreementTime = 0L;
        }

        if ((newPrivacyTime == 0 || newPrivacyTime == oldPrivacyTime)) {
            Log.d("PrivacyPolicy", "Privacy has not update");
        } else {
            HarborApi.setPolicyAccepted(context, false);
            HarborApi.setPrivacyUpdateTime(context, newPrivacyTime);
            HarborApi.saveConfig(context, compileConfig);
            Log.d("PrivacyPolicy", "Privacy has update");
        }

        // The agreement check does not depend on the privacy check, so one call may clear
        // acceptance and save the same config twice.
        if ((newAgreementTime == 0 || newAgreementTime == oldAgreementTime)) {
            Log.d("PrivacyPolicy", "UserAgreement has not update");
        } else {
            HarborApi.setPolicyAccepted(context, false);
            HarborApi.setAgreementUpdateTime(context, newAgreementTime);
            HarborApi.saveConfig(context, compileConfig);
            Log.d("PrivacyPolicy", "UserAgreement has update");
        }
    }

    public void openPrivacyPolicy() {
        Intent intent = new Intent(this.context, WebActivity.class);
        // Tag 1 selects the privacy policy page; openUserAgreement uses 0.
        intent.putExtra("tag", 1);
        this.context.startActivity(intent);
    }

    public void openUserAgreement() {
        Intent intent = new Intent(this.context, WebActivity.class);
        intent.putExtra("tag", 0);
        this.context.startActivity(intent);
    }

    public static class PolicyBuilder {
        public final Context context;
        public PolicyCallback callback;
        /**
         * showDialog is passed on to the PolicyDialog that the constructor creates.
         */
        public boolean showDialog = false;

        public PolicyBuilder(Context context) {
            this.context = context;
        }

        /**
         * The builder passes null as dialog; callback stays null unless it is set on the builder
         * before build().
         */
        public PrivacyPolicyManager build() {
            return new PrivacyPolicyManager(this.context, this.callback, null, this.showDialog);
        }
    }
}
