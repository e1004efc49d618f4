/*
 * Shows and dismisses dialog fragments by tag on an activity's support fragment manager. Both
 * methods first look the tag up. ThinkDialogFragment instances go to their own safe show or
 * dismiss call, while plain DialogFragment calls are wrapped in a try that logs any exception
 * instead of throwing.
 */
package app.main;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import app.core.ThinkLog;

public class DialogUtils {

    public static final ThinkLog LOG = ThinkLog.forClass(DialogUtils.class);

    public static void dismissDialog(FragmentActivity activity, String tag) {
        // Whatever fragment holds the tag is cast to DialogFragment, so the tag must belong to a
        // dialog or this line throws ClassCastException.
        DialogFragment dialogFragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (dialogFragment == null) {
            return;
        }

        if (dialogFragment instanceof ThinkDialogFragment) {
            ((ThinkDialogFragment) dialogFragment).dismissSafely(activity);
        } else {
            try {
                dialogFragment.dismiss();
            } catch (Exception e) {
                LOG.logThrowable(e);
            }
        }
    }

    public static void showDialog(FragmentActivity activity, DialogFragment dialogFragment, String tag) {
        // Any fragment already under this tag blocks the call, so calling showDialog twice with
        // one tag adds the dialog only once.
        DialogFragment duplicatedDialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (duplicatedDialog != null) {
            return;
        }

        // A null dialog, or one already added to a manager, is ignored.
        if (dialogFragment != null && !dialogFragment.isAdded()) {
            if (dialogFragment instanceof ThinkDialogFragment) {
                ((ThinkDialogFragment) dialogFragment).showSafely(activity, tag);
            } else {
                try {
                    dialogFragment.show(activity.getSupportFragmentManager(), tag);
                } catch (Exception e) {
                    LOG.logThrowable(e);
                }
            }
        }
    }
}
