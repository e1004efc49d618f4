/*
 * Runs the app's launch twice and logs every resumed screen, so the output reads as a trace of
 * start-up. printScreen is the callback startToMain invokes for each screen: it prints the
 * screen's visible texts, the latest dialog's texts if that dialog is showing, and the tap the
 * flow makes next on the consent and permission screens. printTexts walks the view tree depth
 * first and stops at any view that is not visible, so hidden subtrees print nothing.
 */
package daily.color.paint;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennonix.aldazo.main.ui.activity.AcceptPolicyActivity;
import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (mvn test -Dtest=StartProgram): this starts the stand-in server
 * (StubServers), Robolectric creates the application the manifest names, and the program is
 * started twice from the manifest's launcher activity as the home screen does (AppFlow). Each
 * screen is printed with the texts on it (and its dialog's). On the first start, a fresh install,
 * the user's taps on the consent screen are played and printed: "agree" in the policy dialog, then
 * "grant" and allow for the phone permission. The second start goes straight past consent.
 * Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() {
        StubServers.start();
        System.out.println("application: " + AppFlow.app().getClass().getName());
        System.out.println("== first start (fresh install) ==");
        AppFlow.startToMain(StartProgram::printScreen);
        System.out.println("== second start ==");
        AppFlow.startToMain(StartProgram::printScreen);
    }

    private static void printScreen(Activity activity) {
        System.out.println("resumed: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        printTexts(activity.getWindow().getDecorView(), "  ");
        // latestDialog may be null or a dialog already closed; both are skipped.
        Dialog dialog = AppFlow.latestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog:");
            printTexts(dialog.getWindow().getDecorView(), "    ");
        }
        // Only logs the tap; this method performs none itself.
        if (activity instanceof AcceptPolicyActivity) {
            System.out.println("tap: 同意并继续 (agree in the policy dialog)");
        } else if (activity instanceof RuntimePermissionRequestActivity) {
            System.out.println("tap: grant; the system prompt: allow");
        }
    }

    private static void printTexts(View view, String indent) {
        // A view that is GONE or INVISIBLE hides its whole subtree, so nothing below it is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so the log keeps only words actually shown.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order with the same indent, so one screen's texts
            // print as a flat list.
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
