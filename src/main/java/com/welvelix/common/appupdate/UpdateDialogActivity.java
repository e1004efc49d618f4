/*
 * Hosts an UpdateDialogFragment built from the VersionInfo parcelable in the intent, and finishes
 * itself when that fragment is destroyed for good. The fragment callback is registered before the
 * dialog is shown, so it also sees a fragment restored after recreation.
 */
package com.welvelix.common.appupdate;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.welvelix.common.activity.ThinkActivity;

/**
 * Shows the update dialog for a caller whose activity can't host a support dialog fragment; the
 * VersionInfo comes in the intent, and the activity closes once the dialog is gone.
 */
public class UpdateDialogActivity extends ThinkActivity {
    public static final String KEY_VERSION_INFO = "version_info";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                // During a configuration change the fragment is destroyed and rebuilt, so
                // finishing then would close the screen under the new dialog.
                if (f instanceof UpdateDialogFragment && !isChangingConfigurations()) {
                    finish();
                }
            }
        }, false);

        if (savedInstanceState == null) {
            UpdateController.VersionInfo versionInfo = getIntent().getParcelableExtra(KEY_VERSION_INFO);
            if (versionInfo == null) {
                finish();
                return;
            }
            UpdateDialogFragment.newInstance(versionInfo).showSafely(this, "UpdateDialogFragment");
        }
    }
}
