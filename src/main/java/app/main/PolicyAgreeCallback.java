package app.main;

import android.app.Activity;

import privacy.policy.PolicyCallback;

/**
 * Callback for the privacy policy dialog shown by the launcher.
 */
public class PolicyAgreeCallback implements PolicyCallback {

    public final AppLauncher launcher;
    public final Activity activity;

    public PolicyAgreeCallback(AppLauncher launcher, Activity activity) {
        this.launcher = launcher;
        this.activity = activity;
    }
}
