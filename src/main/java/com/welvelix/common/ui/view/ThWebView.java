/*
 * Hosts web content in a WebView whose chrome client turns JavaScript alert, confirm, prompt,
 * before-unload and geolocation-permission requests into dialogs built with
 * ThinkDialogFragment.Builder. Each constructor passes the context through getSafeWebContext, then
 * init installs ThWebChromeClient only when that context is a FragmentActivity. The client holds
 * its activity weakly. Before showing anything, it cancels the request (or ignores it, for
 * geolocation) when the activity is gone or is a paused ThinkActivity. destroy stops loading and
 * detaches the view before releasing the WebView.
 */
package com.welvelix.common.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.ui.R;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import app.core.ThinkLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * WebView which can handle JavaScript calls.
 *
 */
public class ThWebView extends WebView {

    public static final ThinkLog gDebug = ThinkLog.forTag(ThinkLog.xorDecode(""));

    public ThWebView(Context context, AttributeSet attrs, int defStyle) {
        super(getSafeWebContext(context), attrs, defStyle);

        init(context);
    }

    public ThWebView(Context context, AttributeSet attrs) {
        super(getSafeWebContext(context), attrs);

        init(context);
    }

    public ThWebView(Context context) {
        super(getSafeWebContext(context));

        init(context);
    }

    /**
     * On API 22 (LOLLIPOP_MR1) and below, the WebView is built on a configuration context created
     * from an empty Configuration instead of the given context. On newer versions the context
     * passes through unchanged.
     */
    public static Context getSafeWebContext(Context context) {
        Context webContext;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            webContext = context;
        } else {
            webContext = context.createConfigurationContext(new Configuration());
        }

        return webContext;
    }

    /**
     * The chrome client needs a FragmentActivity to show dialogs, so with any other context, such
     * as an application context, no custom client is set.
     */
    private void init(Context context) {
        if (context instanceof FragmentActivity) {
            setWebChromeClient(new ThWebChromeClient((FragmentActivity) context));
        }

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Make WebView focusable on API 22 and below
            setFocusable(true);
            setFocusableInTouchMode(true);
        }
    }

    /**
     * Shows a title-less dialog with the message and a single OK button that has no listener. It
     * returns as soon as the dialog is shown, without waiting for the user. An owner activity is
     * set only when the context is an Activity.
     */
    public static void showMessage(Context context, String message) {
        ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(context);
        builder.titleStyle = View.GONE;
        builder.message = message;
        builder.setPositiveButton(R.string.ok, null);
        Dialog dialog = builder.create();
        if (context instanceof Activity) {
            dialog.setOwnerActivity((Activity) context);
        }

        dialog.show();
    }

    /**
     * Loading is stopped and the view is removed from its parent and stripped of children before
     * super.destroy(), so the WebView is detached when its internals are released.
     */
    @Override
    public void destroy() {
        stopLoading();

        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }

        removeAllViews();

        super.destroy();

        try {
            // Clear the static callback so it no longer holds a reference
            if (sConfigCallback != null) {
                // A null target works for static fields only; any reflection failure is rethrown
                // unchecked and escapes destroy after the WebView is already destroyed.
                sConfigCallback.set(null, null);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * When null, destroy skips the reflective clear.
     */
    public static Field sConfigCallback;

    public static class ThWebChromeClient extends WebChromeClient {

        /**
         * Every callback checks get() for null first, because the activity may already have been
         * collected.
         */
        public WeakReference<FragmentActivity> activityRef;
        /**
         * Holds the latest geolocation dialog so that onGeolocationPermissionsHidePrompt can
         * dismiss it; each new prompt overwrites it.
         */
        public AlertDialog alertDialog;

        public ThWebChromeClient(FragmentActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Returning true tells WebView the alert is handled here. The result is confirmed right
         * after the dialog is shown, so the page script resumes without waiting for OK.
         */
        @Override
        public boolean onJsAlert(WebView view, final String url, String message, final JsResult result) {
            FragmentActivity activity = activityRef.get();
            if (activity == null) {
                result.cancel();
                return true;
            }

            boolean activityIsPaused =  activity instanceof ThinkActivity && ((ThinkActivity) activity).isPaused();
            if (activityIsPaused) {
                result.cancel();
                return true;
            }

            showMessage(activity, message);
            result.confirm();

            return true;
        }

        /**
         * The result stays pending until the user acts: OK confirms and Cancel cancels, so the
         * page's confirm() gets true or false. The page URL is the title, kept to one line.
         */
        @Override
        public boolean onJsConfirm(WebView view, final String url, String message, final JsResult result) {
            FragmentActivity activity = activityRef.get();
            if (activity == null) {
                result.cancel();
                return true;
            }

            boolean activityIsPaused =  activity instanceof ThinkActivity && ((ThinkActivity) activity).isPaused();
            if (activityIsPaused) {
                result.cancel();
                return true;
            }

            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(activity);
            builder.title = url;
            builder.singleLineTitle = true;
            builder.message = message;
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            Dialog dialog = builder.create();
            dialog.setOwnerActivity(activity);
            // Without this, dismissing by back key would leave the JsResult unresolved and the
            // page's confirm() would never return.
            dialog.setOnCancelListener(d -> result.cancel());
            dialog.show();

            return true;
        }

        /**
         * Like onJsAlert, this shows the message and confirms at once, which lets the unload go
         * ahead. With no activity, or a paused one, cancel keeps the page.
         */
        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            FragmentActivity context = activityRef.get();
            if (context == null) {
                result.cancel();
                return true;
            }

            boolean activityIsPaused =  context instanceof ThinkActivity && ((ThinkActivity) context).isPaused();
            if (activityIsPaused) {
                result.cancel();
                return true;
            }

            showMessage(context, message);
            result.confirm();

            return true;
        }

        /**
         * The edit field is prefilled with defaultValue. OK confirms with the field's current text
         * (an empty string if cleared), while Cancel or dismissing cancels, which the page's
         * prompt() sees as null.
         */
        @Override
        public boolean onJsPrompt(WebView view, final String url, String message, String defaultValue, final JsPromptResult result) {
            FragmentActivity activity = activityRef.get();
            if (activity == null) {
                result.cancel();
                return true;
            }

            boolean activityIsPaused =  activity instanceof ThinkActivity && ((ThinkActivity) activity).isPaused();
            if (activityIsPaused) {
                result.cancel();
                return true;
            }

            View contentView = View.inflate(activity, R.layout.dialog_prompt, null);
            TextView messageTextView = (TextView) contentView.findViewById(R.id.tv_message);
            messageTextView.setText(message);
            final EditText editText = (EditText) contentView.findViewById(R.id.et_value);
            editText.setText(defaultValue);

            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(activity);
            builder.setTitle(R.string.new_folder);
            builder.customView = contentView;
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm(editText.getText().toString());
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
            Dialog dialog = builder.create();
            dialog.setOwnerActivity(activity);
            dialog.setOnCancelListener(d -> result.cancel());
            dialog.show();

            return true;
        }

        /**
         * On a missing or paused activity this returns without invoking the callback, leaving the
         * request unanswered. Both buttons pass retain = true, so the choice is remembered for
         * that origin. The dialog is not cancelable, so only the buttons close it.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            final FragmentActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            boolean activityIsPaused =  activity instanceof ThinkActivity && ((ThinkActivity) activity).isPaused();
            if (activityIsPaused) {
                return;
            }

            ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(activity);
            builder.setTitle(R.string.geo_location_title);
            builder.message = activity.getString(R.string.geo_location_message, origin);
            builder.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, true, true);
                }
            });
            builder.setNegativeButton(R.string.decline, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.invoke(origin, false, true);
                }
            });
            alertDialog = builder.create();
            alertDialog.setCancelable(false);
            alertDialog.setOwnerActivity(activity);
            alertDialog.show();
        }

        /**
         * Dismisses the stored dialog if it is still visible, without invoking its callback.
         */
        @Override
        public void onGeolocationPermissionsHidePrompt() {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }

    } /* ThWebChromeClient */

}
