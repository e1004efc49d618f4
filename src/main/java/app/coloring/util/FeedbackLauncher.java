/*
 * Chooses how the user sends feedback. A remote-config boolean, looked up with the
 * feedback-enabled key and the app's region, defaults to true and opens the in-app
 * FeedbackActivity; a false value falls back to AppInfo.sendFeedbackEmail.
 */
package app.coloring.util;

import android.app.Activity;
import android.content.Intent;

import com.welvelix.feedback.ui.activity.FeedbackActivity;

import app.core.ThemeHelper;
import app.core.ThinkLog;
import app.main.AppInfo;
import app.remoteconfig.DefaultRemoteConfigController;
import app.remoteconfig.KeyParts;

public class FeedbackLauncher {

    static {
        ThinkLog.forTag(ThinkLog.xorDecode(""));
    }

    public static void openFeedback(Activity activity) {
        KeyParts keyParts = new KeyParts("", new String[]{"FreshDeskFeedbackEnabled"}, AppInfo.getRegion(ThemeHelper.app));
        boolean feedbackEnabled = DefaultRemoteConfigController.getInstance()
                .getBooleanWithYesOrNo(keyParts, true);
        if (feedbackEnabled) {
            activity.startActivity(new Intent(activity, FeedbackActivity.class));
        } else {
            AppInfo.sendFeedbackEmail(activity);
        }

    }


}
