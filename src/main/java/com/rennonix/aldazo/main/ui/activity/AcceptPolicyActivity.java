/*
 * Full-screen consent screen that cannot be left with the back key. It shows a sentence with
 * clickable terms and privacy links, each opening PrivacyPolicyActivity with a url_type. Its
 * accept button stores consent, may start the novice guide on first use, and then finishes.
 * Meanwhile, AppLauncher's privacy check callback makes sure phone permissions are held or
 * requested and then launches the app; on the request path the launch waits 300 ms.
 */
package com.rennonix.aldazo.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.rennonix.aldazo.common.ui.activity.CBBaseActivity;

import daily.color.paint.R;

import app.coloring.util.GuideModes;
import app.coloring.util.StoragePermissions;
import app.main.AppLauncher;
import app.main.PrefsStore;
import app.core.ThinkLog;
import app.permission.request.RuntimePermissionRequester;
import app.tracking.EasyTracker;
import app.common.core.ui.mvp.presenter.Presenter;

public class AcceptPolicyActivity extends CBBaseActivity<Presenter> {

    public static final ThinkLog gDebug = ThinkLog.forClass(AcceptPolicyActivity.class);
    /**
     * Bound to the main looper so the delayed launch runs on the UI thread; its pending messages
     * are cleared in onDestroy.
     */
    public final MainThreadHandler mHandler = new MainThreadHandler();

    public RuntimePermissionRequester mRuntimePermissionHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept_policy);
        EasyTracker.getInstance().trackEvent("show_accept_policy", null);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AppCompatTextView content = findViewById(R.id.tv_accept_policy_content);
        TextView accept = findViewById(R.id.tv_accept_policy_accept);

        initPolicyContent(content);
        accept.setOnClickListener(v -> {
            EasyTracker.getInstance().trackEvent("click_accept_policy", null);
            PrefsStore.setAgreedPrivacyPolicy(AcceptPolicyActivity.this, true);
            // The guide opens only on the first color-fill open and only in the fresh
            // "initshowguide" guide mode. Clearing the first-time flag keeps it from showing
            // again.
            if (PrefsStore.isFirstTimeOpenColorFill(this) && GuideModes.isFreshGuideMode("initshowguide")) {
                PrefsStore.setFirstTimeOpenColorFill(this, false);
                EasyTracker.getInstance().trackEvent("show_guide_init_start", null);
                Intent intent = new Intent(this, NoviceGuideActivity.class);
                startActivity(intent);
            }
            // Finishes in every case, after starting the guide when it applies.
            finish();
        });

        mRuntimePermissionHelper = new RuntimePermissionRequester(this, com.qq.e.R.string.app_name);
        mRuntimePermissionHelper.registerResultReceiver();

        AppLauncher.getInstance().checkPrivacyAndInit(this, true, () -> {
            // Initially Request Permissions
            if (mRuntimePermissionHelper.hasPermissions(StoragePermissions.phonePermissions)) {
                AppLauncher.getInstance().launch(AcceptPolicyActivity.this);
            } else {
                mRuntimePermissionHelper.requestPermissions(StoragePermissions.phonePermissions,
                        (requestedPermissions, deniedPermissions, isAllGranted) -> {
                            mHandler.postDelayed(() -> AppLauncher.getInstance().launch(AcceptPolicyActivity.this), 300);
                        });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed launch so it does not run after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        // The null check covers a destroy that happens before the helper was created.
        if (mRuntimePermissionHelper != null) {
            mRuntimePermissionHelper.unregisterResultReceiver();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //拦截返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key keeps this screen up until the accept button finishes it;
            // other keys keep the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initPolicyContent(@NonNull AppCompatTextView content) {
        SpannableStringBuilder contentBuilder;
        String ppl1 = getString(R.string.please_accept_our) + " ";
        String termTV = getString(R.string.terms_of_use);
        String and = new StringBuilder(" ").append(getString(R.string.and)).append(" ").toString();
        String privacyTV = getString(R.string.privacy_policy);
        String ppl2 = new StringBuilder(" ").append(getString(R.string.to_proceed)).toString();
        // Spans are placed by character offsets into this concatenation, so the pieces must be
        // appended in this order. For example, with parts of 18, 12, 5 and 14 characters, the
        // terms link covers [18, 30) and the privacy link covers [35, 49).
        contentBuilder = new SpannableStringBuilder(ppl1)
                .append(termTV)
                .append(and)
                .append(privacyTV)
                .append(ppl2);
        contentBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The terms link passes 0 and the privacy link passes 1 as the "url_type" extra.
                startShowPolicyActivity(0);
            }
        }, ppl1.length(), ppl1.length() + termTV.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        contentBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startShowPolicyActivity(1);
            }
        }, ppl1.length() + termTV.length() + and.length(), ppl1.length() + termTV.length() + and.length() + privacyTV.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps to each ClickableSpan; the transparent highlight
        // hides the pressed-link background.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setHighlightColor(getResources().getColor(android.R.color.transparent));
        content.setText(contentBuilder);
    }

    private void startShowPolicyActivity(int url_type) {
        Intent intent = new Intent(AcceptPolicyActivity.this, PrivacyPolicyActivity.class);
        intent.putExtra("url_type", url_type);
        startActivity(intent);
    }

    public static class MainThreadHandler extends Handler {
        public MainThreadHandler() {
            super(Looper.getMainLooper());
        }
    }
}
