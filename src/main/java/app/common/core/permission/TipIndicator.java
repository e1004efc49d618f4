/*
 * Shows a single floating tip view over other apps and tears it down again. All state is static
 * and shared: the view, a countdown Timer and task, and two broadcast receivers. show builds and
 * adds the view only when none exists, starts a three-minute countdown and registers the
 * receivers. A tap, the countdown, a home-key dialog close or the screen turning off each call
 * hide, which unregisters the receivers, removes the view and cancels the timer.
 */
package app.common.core.permission;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.core.ThinkLog;

import com.welvelix.common.permissionguide.R;
import com.welvelix.common.permissionguide.activity.CommonGuideDialogActivity;

import java.util.Timer;
import java.util.TimerTask;

public class TipIndicator {

    public static final ThinkLog logger = ThinkLog.forTag("TipIndicator");

    /**
     * Null means no tip is showing, and show uses this as its only guard against adding a second
     * view.
     */
    @SuppressLint("StaticFieldLeak")
    public static View tipView;

    public static Timer countdownTimer;
    public static TimerTask countdownTask;

    public static CloseDialogReceiver dialogReceiver;
    public static ScreenOffReceiver screenOffReceiver;

    /**
     * Evaluated when the class loads, so the device checker is picked then if it was not picked
     * already.
     */
    public static int windowType = PermissionManager.getChecker().getRequestCode();

    public static void hide(@Nullable final Context context) {
        if (context == null) {
            return;
        }

        // The receivers were registered on the application context, so they must be unregistered
        // on the same context.
        final Context mainContext = context.getApplicationContext();

        if (dialogReceiver != null) {
            try {
                // IllegalArgumentException means the receiver is no longer registered; it is
                // logged and otherwise ignored.
                mainContext.unregisterReceiver(dialogReceiver);
            } catch (IllegalArgumentException e) {
                logger.logThrowable(e);
            }
            dialogReceiver = null;
        }

        if (screenOffReceiver != null) {
            try {
                mainContext.unregisterReceiver(screenOffReceiver);
            } catch (IllegalArgumentException e) {
                logger.logThrowable(e);
            }

            screenOffReceiver = null;
        }

        WindowManager windowManager = (WindowManager) mainContext.getSystemService(Context.WINDOW_SERVICE);
        if (tipView != null && windowManager != null) {
            try {
                // removeView throws IllegalArgumentException when the view is not attached to this
                // window manager.
                windowManager.removeView(tipView);
            } catch (IllegalArgumentException e) {
                logger.logThrowable(e);
            }
        }
        // Cleared even if removal failed, so the next show builds a fresh view.
        tipView = null;

        try {
            if (countdownTask != null) {
                countdownTask = null;
            }
            // Cancelling the Timer discards its pending task and ends its thread, so the countdown
            // no longer fires.
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
            }
        } catch (Exception e) {
            logger.errorWithException("TipIndicator clearCountDown failed", e);
        }

    }

    public static class TipData {
        public int type;

        public TipData(int type) {
            this.type = type;
        }
    }

    public interface TipCallback {}

    public static void show(@NonNull final Context context, @NonNull final TipData data, @NonNull final TipCallback callback) {
        final Context mainContext = context.getApplicationContext();
        WindowManager windowManager = (WindowManager) mainContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return;
        }

        if (tipView == null) {
            tipView = View.inflate(mainContext, R.layout.view_tip_indicator, null);
            tipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tip hides itself before opening the guide dialog with this tip's type.
                    TipIndicator.hide(mainContext);
                    if (callback == null) {
                        throw new NullPointerException();
                    }
                    CommonGuideDialogActivity.show(mainContext, data.type);
                }
            });
            // -2 is the value of WRAP_CONTENT; width and height are set again below.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, -2);
            // Because the window is neither focusable nor touch-modal, keys and touches outside
            // the tip still reach whatever is underneath.
            params.flags =
                WindowManager.LayoutParams.FLAG_FULLSCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            params.format = PixelFormat.TRANSLUCENT;

            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // The tip sits at the end edge, centred vertically.
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            params.type = windowType;

            try {
                windowManager.addView(tipView, params);
            } catch (Exception e) {
                // If addView fails, the view is dropped but the countdown and receivers below are
                // still set up; hide copes with a null view.
                tipView = null;
                logger.errorWithException("TipIndicator show tip dot failed", e);
            }

            if (countdownTimer == null) {
                countdownTimer = new Timer();
            }
            try {
                if (countdownTask != null) {
                    countdownTask.cancel();
                }
                countdownTask = new TipCountdownTask(mainContext);
                // Fires once after 180000 ms, which is three minutes, and runs hide on the Timer's
                // own thread.
                countdownTimer.schedule(countdownTask, 180000L);
            } catch (Exception e) {
                // Timer.schedule throws IllegalStateException for a cancelled timer or task, and
                // hide then resets all state.
                hide(mainContext);
                logger.errorWithException("TipIndicator startCountDown failed", e);
            }

            dialogReceiver = new CloseDialogReceiver();
            final IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            mainContext.registerReceiver(dialogReceiver, filter);

            screenOffReceiver = new ScreenOffReceiver();
            final IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            mainContext.registerReceiver(screenOffReceiver, screenFilter);
        }
    }

    public static class CloseDialogReceiver extends BroadcastReceiver {

        // hides the tip when the home key closes the system dialogs
        @Override
        public void onReceive(Context context, Intent intent) {
              // Any other reason, or no reason, leaves the tip showing.
              if(Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equalsIgnoreCase(intent.getAction())) {
                  String reason = intent.getStringExtra("reason");
                  if(reason != null && reason.equals("homekey")) {
                      TipIndicator.hide(context);
                  }
              }
        }
    }

    public static class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Turning the screen off always removes the tip.
            TipIndicator.hide(context);
        }
    }

}
