/*
 * Drives the app under Robolectric as a user and the system would. app() resets JVM-wide
 * singletons once per new test application and registers the system screens the app opens, so
 * strict activity checking still resolves them. The flows build the launcher activity, then
 * repeatedly take the next started intent, build it and act on it (agree, grant) until
 * MainActivity is reached. Waits advance the main looper's clock in 100 ms steps with short real
 * sleeps so worker threads and stub servers can post their results. The dialog and view helpers
 * find what the user would tap.
 */
package daily.color.paint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.rennonix.aldazo.main.ui.activity.AcceptPolicyActivity;
import com.rennonix.aldazo.main.ui.activity.MainActivity;
import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;

import app.http.data.FileCacheStore;
import app.net.colorapi.ColorApiClient;
import app.main.store.AppPrefs;
import app.net.colorapi.PictureApi;
import app.remoteconfig.DefaultRemoteConfigController;
import app.remoteconfig.RemoteConfig;
import app.tags.TagsController;
import e.s.d.b.manager.ProManager;
import license.billing.LicenseManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * The shared test driver: starts the program from the launcher as the home screen does, plays the
 * user's taps on the consent screen and the permission request, and returns the resumed
 * MainActivity. Also: idle the main looper, take and build the next started activity, find a
 * dialog or a view by id or text.
 */
public final class AppFlow {

    /**
     * The application seen last; comparing it with Robolectric's current application tells whether
     * this test's reset has already run. It is static, so it survives from test to test.
     */
    private static Application lastApp;

    private AppFlow() {
    }

    /** This test's application; its first call in a test begins a new process (startOfProcess). */
    public static Application app() {
        // Every public helper goes through here, so the reset runs before anything touches the
        // app, even if a test's first call is not a flow.
        startOfProcess();
        return lastApp;
    }

    /**
     * Robolectric gives each test a new application but keeps the static fields of the JVM: the
     * first launch of a test drops the singletons of the start path that keep the context (or
     * screen, config or folders) of an earlier test's application, as a new process would not have them.
     */
    private static void startOfProcess() {
        // Identity check: the same application object means the reset already ran in this test, so
        // later calls return at once.
        if (lastApp == RuntimeEnvironment.getApplication()) {
            return;
        }
        lastApp = RuntimeEnvironment.getApplication();
        // as a phone does, an activity the manifest does not declare can't be started; the
        // system's screens the app opens are there: the permission prompt, the share sheet, the
        // app's settings page and the package installer
        shadowOf(lastApp).checkActivities(true);
        // The prompt's package is read from the intent the platform builds, not hard-coded; the
        // single permission only serves to obtain that intent.
        Intent prompt = lastApp.getPackageManager().buildRequestPermissionsIntent(new String[] {android.Manifest.permission.READ_PHONE_STATE});
        systemScreen(prompt.getPackage(), new IntentFilter(prompt.getAction()));
        systemScreen("android", new IntentFilter(Intent.ACTION_CHOOSER));
        IntentFilter settings = new IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        settings.addDataScheme("package");
        systemScreen("com.android.settings", settings);
        IntentFilter installer = IntentFilter.create(Intent.ACTION_VIEW, "application/vnd.android.package-archive");
        installer.addDataScheme("content");
        systemScreen("com.android.packageinstaller", installer);
        // Dropping these singletons makes them be rebuilt with this test's application instead of
        // holding an earlier test's context.
        ColorApiClient.instance = null;
        PictureApi.instance = null;
        FileCacheStore.instance = null;
        LicenseManager.instance = null;
        ProManager.instance = null;
        TagsController.instance = null;
        AppPrefs.instance = null;
        DefaultRemoteConfigController.instance = null;
        RemoteConfig.configJson = null;
        try {
            // receivers of an earlier test's screens would hear this test's broadcasts
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
            Field folders = FileProvider.class.getDeclaredField("sCache");
            folders.setAccessible(true);
            ((Map<?, ?>) folders.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A system app's screen that handles the filter's intents. */
    private static void systemScreen(String pkg, IntentFilter filter) {
        // The name joins the package and the filter's first action; "android" with ACTION_CHOOSER
        // gives "android.android.intent.action.CHOOSER". It only has to be distinct per filter.
        ComponentName screen = new ComponentName(pkg, pkg + "." + filter.getAction(0));
        // startActivity resolves implicit intents only against filters with CATEGORY_DEFAULT, so
        // without it these screens would not match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(lastApp.getPackageManager()).addActivityIfNotPresent(screen);
        shadowOf(lastApp.getPackageManager()).addIntentFilterForActivity(screen, filter);
    }

    /** Runs the main looper for the given time of the program's clock, in 100 ms steps, letting worker threads post. */
    public static void idle(long millis) {
        // Rounds up to whole 100 ms steps: 250 ms runs three steps, or 300 ms of clock, and 0 runs
        // no step at all.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A few milliseconds of real time let background threads post results between clock
            // steps.
            sleep(5);
        }
        // Runs the tasks already due without moving the clock further.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper in 100 ms steps until the condition holds (at most 300 steps, sleeping 50 ms of real time each, for answers from the stub server); returns it. */
    public static boolean waitFor(BooleanSupplier condition) {
        // At most 300 steps of 100 ms program time each, about 30 s of program clock, before
        // giving up.
        for (int step = 0; step < 300; step++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            idle(100);
            sleep(50);
        }
        // One last check after the final step, so a condition met during that step still counts.
        return condition.getAsBoolean();
    }

    /** The intent the home screen sends for the manifest's launcher activity. */
    public static Intent launcherIntent() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        // Uses the first matching launcher activity; if the manifest declares none, get(0) throws.
        String name = app().getPackageManager().queryIntentActivities(launch, 0).get(0).activityInfo.name;
        // NEW_TASK matches a start from outside any activity, as the launcher does it.
        return launch.setClassName(app(), name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The next activity the program started, or null. */
    public static Intent nextStarted() {
        // Each call removes the intent from Robolectric's queue, so a started intent can be taken
        // only once.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Idles up to the given time (program clock; network answers are waited for) until an activity is started; null if none. */
    public static Intent waitForStarted(long millis) {
        // Checks before idling, so an activity already started is returned without advancing time;
        // 11000 ms allows up to 111 checks.
        for (long t = 0; t <= millis; t += 100) {
            Intent next = nextStarted();
            if (next != null) {
                return next;
            }
            idle(100);
            sleep(20);
        }
        return null;
    }

    /** Creates, starts and resumes the activity the intent names, as the system does. */
    public static <T extends Activity> T build(Intent intent) {
        try {
            // Unchecked cast: the caller's T must match the class the intent names, or the
            // caller's assignment throws ClassCastException. The intent needs an explicit
            // component.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, post-create, resume and visible.
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Drains the tasks the lifecycle posted, such as a dialog shown from onResume, before
            // the caller inspects the screen.
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Builds the activity the program starts next (within 11 s of its clock: a splash ad holds the next screen up to 10 s). */
    public static <T extends Activity> T startNext() {
        Intent next = waitForStarted(11000);
        // A missing activity fails as a clear assertion instead of a NullPointerException inside
        // build.
        if (next == null) {
            throw new AssertionError("no activity was started");
        }
        return build(next);
    }

    /** Launcher -> LandingActivity -> the consent screen (a fresh install), with the policy dialog shown. */
    public static AcceptPolicyActivity startToConsent() {
        // Stub servers start before the launch so the first network calls get answers.
        StubServers.start();
        build(launcherIntent());
        return startNext();
    }

    /** Taps "agree" in the policy dialog over the consent screen. */
    public static void agreePolicy() {
        // Relies on the policy dialog being the latest dialog shown.
        latestDialog().findViewById(com.draralia.privacy.policy.R.id.agree_tv).performClick();
        idle(100);
    }

    /** The permission request screen: taps "grant" in its dialog and the user allows every permission in the system prompt. */
    public static void grantPermissions(RuntimePermissionRequestActivity request) {
        // A request screen that is already finishing is not acted on; only the final idle runs.
        if (!request.isFinishing()) {
            clickDialogButton(dialogFragment(request), Dialog.BUTTON_POSITIVE);
            // Takes the system prompt's intent off the queue so the next startNext gets the screen
            // the app starts afterward.
            nextStarted(); // the system's permission prompt
            String[] asked = shadowOf(request).getLastRequestedPermission().requestedPermissions;
            // Grants in the shadow application first, so permission checks made from the callback
            // see the permissions as granted.
            shadowOf(app()).grantPermissions(asked);
            // One GRANTED result per asked permission, in the same order; three asked permissions
            // give three GRANTED entries.
            int[] results = new int[asked.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            // No real prompt runs, so the result is delivered directly, with the request code the
            // activity recorded so its own check matches.
            request.onRequestPermissionsResult(shadowOf(request).getLastRequestedPermission().requestCode, asked, results);
        }
        // Gives the screen time to act on the result and start the next activity.
        idle(500);
    }

    /**
     * Starts the program as a user does and returns the resumed MainActivity: on a fresh install
     * it agrees in the policy dialog, allows the permissions and waits for the launch; once
     * agreed, the landing screen goes on to the main screen (through the splash-ad screen).
     */
    public static MainActivity startToMain() {
        return startToMain(null);
    }

    /** startToMain, handing each screen to eachScreen (when not null) before acting on it. */
    public static MainActivity startToMain(Consumer<Activity> eachScreen) {
        StubServers.start();
        Activity activity = build(launcherIntent());
        // Six hops bound the loop. Launcher, consent, permission request, splash and main take
        // four moves, and a flow that loops or stalls fails naming the last screen.
        for (int hop = 0; hop < 6; hop++) {
            if (eachScreen != null) {
                // The callback sees every screen before it is acted on, including MainActivity.
                eachScreen.accept(activity);
            }
            if (activity instanceof MainActivity) {
                // Lets the main screen run its start work before the test uses it.
                idle(500);
                return (MainActivity) activity;
            }
            if (activity instanceof AcceptPolicyActivity) {
                agreePolicy();
            } else if (activity instanceof RuntimePermissionRequestActivity) {
                grantPermissions((RuntimePermissionRequestActivity) activity);
            }
            // Screens other than consent and permission request are passed by waiting for whatever
            // they start.
            activity = startNext();
        }
        throw new AssertionError("MainActivity was not reached; last: " + activity);
    }

    /** The dialog shown last (a plain dialog, or a dialog fragment's). */
    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The first dialog fragment shown by the activity, or null. */
    public static DialogFragment dialogFragment(FragmentActivity activity) {
        // Searches only the fragments added to this activity's manager, in that manager's order.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    /** Taps a button of an alert dialog fragment (DialogInterface.BUTTON_POSITIVE / NEGATIVE). */
    public static void clickDialogButton(DialogFragment fragment, int which) {
        Dialog dialog = fragment.getDialog();
        // Handles both AppCompat and platform alert dialogs; any other dialog type throws
        // ClassCastException.
        if (dialog instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the link (a clickable span) over the given words of a text view. */
    public static void clickLink(TextView view, String words) {
        Spanned text = (Spanned) view.getText();
        // Only the first occurrence of the words is tried.
        int start = text.toString().indexOf(words);
        for (ClickableSpan span : text.getSpans(start, start + words.length(), ClickableSpan.class)) {
            // The span must cover all of the words: a span over only the first word of a two-word
            // phrase does not match that phrase.
            if (text.getSpanStart(span) <= start && text.getSpanEnd(span) >= start + words.length()) {
                span.onClick(view);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no link over " + words);
    }

    /** A view by id in the activity's or the dialog's window. */
    public static <V extends View> V view(Object activityOrDialog, int id) {
        return root(activityOrDialog).findViewById(id);
    }

    /** The first shown text view whose text contains the given text, or null. */
    public static TextView findText(Object activityOrDialog, String text) {
        return findText(root(activityOrDialog), text);
    }

    private static TextView findText(View view, String text) {
        // Hidden or gone subtrees are skipped whole, so hidden text is never returned; the search
        // is depth-first in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Accepts an activity, a dialog or a view; anything else throws ClassCastException.
     */
    private static View root(Object activityOrDialog) {
        if (activityOrDialog instanceof Activity) {
            return ((Activity) activityOrDialog).getWindow().getDecorView();
        }
        if (activityOrDialog instanceof Dialog) {
            return ((Dialog) activityOrDialog).getWindow().getDecorView();
        }
        return (View) activityOrDialog;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it; the wait just ends early.
            Thread.currentThread().interrupt();
        }
    }
}
