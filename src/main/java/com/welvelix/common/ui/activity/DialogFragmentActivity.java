/*
 * Base activity that only launches a dialog: onCreate calls the subclass's showDialogFragment, but
 * only on a fresh start.
 */
package com.welvelix.common.ui.activity;

import android.os.Bundle;

import com.welvelix.common.activity.ThinkActivity;

/**
 * Activity that only hosts a dialog fragment: the subclass shows it once, when the activity is
 * first created, and finishes the activity when the dialog goes away.
 */
public abstract class DialogFragmentActivity extends ThinkActivity {

    /**
     * Called after super.onCreate, once per activity instance that has no saved state;
     * implementations add the dialog fragment here.
     */
    public abstract void showDialogFragment();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its dialog back from the fragment manager.
        if (savedInstanceState == null) {
            showDialogFragment();
        }
    }
}
