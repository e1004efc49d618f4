/*
 * Handles the decline button. It finishes the hosting activity when a callback is set, then shows
 * a short toast saying the app can be used only after reading and agreeing. No consent is stored.
 */
package privacy.policy.ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.main.PolicyAgreeCallback;
import privacy.policy.PrivacyPolicyManager;

public class DisagreeClickListener implements View.OnClickListener {

    public final PolicyDialog dialog;

    public DisagreeClickListener(PolicyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        PrivacyPolicyManager listener = dialog.listener;
        if (listener.callback != null) {
            ((PolicyAgreeCallback) listener.callback).activity.finish();
        }
        Context context = listener.context;
        Toast.makeText(context, "您需要阅读并同意后才可以使用本应用", Toast.LENGTH_SHORT).show();
    }
}
