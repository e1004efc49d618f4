/*
 * Runs the feedback screen as the view side of a presenter. User actions go to the presenter (type
 * choice, image attachments, draft saving, submission), and the presenter calls back through the
 * FeedbackView methods to redraw images, toggle the loading state and report the result. A draft
 * of the message and contact is restored in onCreate and written back on submit and on every pause
 * until a submission succeeds. Picked images are first copied into the app cache so the presenter
 * works with files.
 */
package com.welvelix.feedback.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.feedback.R;
import com.welvelix.feedback.ui.presenter.FeedbackPresenter;
import com.welvelix.feedback.ui.view.FeedbackTypeOptionsList;

import app.common.core.ui.mvp.annotation.PresenterBinding;
import app.common.feedback.ui.contract.FeedbackPresenterBase;
import app.core.ThinkLog;
import app.feedback.NamedValue;
import feedback.ui.FeedbackView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The feedback form: a type, the message, a contact, whether to send logs, and images. The text
 * typed is kept as a draft until it is sent.
 */
@PresenterBinding(FeedbackPresenter.class)
public class FeedbackActivity extends ThemedBaseActivity<FeedbackPresenterBase> implements FeedbackView {
    public static final ThinkLog gDebug = ThinkLog.forTag("FeedbackActivity");

    public static final String INTENT_KEY_FEEDBACK_TYPE = "feedback_type";
    /**
     * Request code matched in onActivityResult to recognise the image picker's result.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 1;

    public interface FeedbackOptionListener extends FeedbackTypeOptionsList.OptionSelectedListener {
        void onOptionChanged(int index, NamedValue info);
    }

    public FeedbackTypeOptionsList mTypeOptionsList;
    public EditText mContentEditText;
    public EditText mContactEditText;
    public CheckBox mSendLogCheckBox;
    public LinearLayout mAttachImagesLayout;
    public View mLoadingView;
    public View mSubmitButton;
    /**
     * Set only on success, so onPause stops saving a draft once the draft has been cleared.
     */
    public boolean mSubmitted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        TitleBar titleBar = findViewById(R.id.title_bar);
        TitleBar.TitleBarConfigure configure = titleBar.getConfigure();
        configure.setTitle(TitleBar.TitleMode.View, getString(R.string.feedback));
        configure.setLeftButton(v -> finish());
        configure.build();

        mTypeOptionsList = findViewById(R.id.v_feedback_type_options);
        // The chosen NamedValue goes straight to the presenter; the index is not used.
        mTypeOptionsList.setOptionSelectedListener((FeedbackOptionListener) (index, info) -> getPresenter().setSelectedFeedbackType(info));
        mContentEditText = findViewById(R.id.et_content);
        mContactEditText = findViewById(R.id.et_contact_method);
        mSendLogCheckBox = findViewById(R.id.cb_send_log);
        mAttachImagesLayout = findViewById(R.id.ll_attach_images);
        mLoadingView = findViewById(R.id.pb_loading);
        mSubmitButton = findViewById(R.id.btn_submit);

        findViewById(R.id.btn_add_image).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // Any app that can supply image content may answer; the result arrives in
            // onActivityResult.
            startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
        });
        mSubmitButton.setOnClickListener(v -> submit());

        // The draft is restored before the feedback type is selected; a null draft leaves both
        // fields empty.
        Pair<String, String> draft = getPresenter().loadDraft();
        if (draft != null) {
            mContentEditText.setText(draft.first);
            mContactEditText.setText(draft.second);
        }
        // The extra may be absent, in which case the presenter receives null.
        getPresenter().selectFeedbackType(getIntent().getStringExtra(INTENT_KEY_FEEDBACK_TYPE));
    }

    /**
     * An empty message is refused: the field shakes and nothing is sent.
     */
    public void submit() {
        // Trimmed, so a message of only spaces counts as empty.
        String content = mContentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            mContentEditText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
            Toast.makeText(this, R.string.feedback_content_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        String contact = mContactEditText.getText().toString().trim();
        // Saving before submitting keeps the text if the send fails or the screen is left.
        getPresenter().saveDraft(content, contact);
        getPresenter().submitFeedback(content, contact, mSendLogCheckBox.isChecked());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            // A cancelled pick, or one without a URI, adds nothing.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                File file = copyToAttachmentFile(data.getData());
                if (file != null) {
                    getPresenter().addAttachment(file);
                }
            }
            return;
        }
        // Other request codes go to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The picked image is copied into the cache, so the upload reads a plain file.
     */
    public File copyToAttachmentFile(Uri uri) {
        File dir = new File(getCacheDir(), "feedback");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The name comes from the current time in milliseconds, so picks made at different moments
        // get separate files; the .jpg suffix is fixed whatever the picked type.
        File file = new File(dir, "image_" + System.currentTimeMillis() + ".jpg");
        // Both streams are closed by try-with-resources, on success and on failure.
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return file;
        } catch (Exception e) {
            gDebug.errorWithException("Failed to copy the picked image", e);
            // A partly written file is removed so no broken image is attached.
            file.delete();
            return null;
        }
    }

    @Override
    public void onPause() {
        if (!mSubmitted) {
            // Stores the raw text, untrimmed, so the fields come back exactly as the user left
            // them.
            getPresenter().saveDraft(mContentEditText.getText().toString(), mContactEditText.getText().toString());
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Only a real finish cancels the upload; a rebuild for a configuration change leaves it
        // running.
        if (isFinishing()) {
            getPresenter().cancelSubmit();
        }
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showAttachImages(List<File> files) {
        // The whole row is rebuilt from the presenter's list each time, so it always matches the
        // current attachments.
        mAttachImagesLayout.removeAllViews();
        // This is 64 dp in pixels, truncated: at density 2.625 that is 168.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        for (File file : files) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageURI(Uri.fromFile(file));
            // A tap on an image takes it off the feedback.
            imageView.setOnClickListener(v -> getPresenter().removeAttachment(file));
            mAttachImagesLayout.addView(imageView);
        }
    }

    @Override
    public void showNetworkUnavailable() {
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showFeedbackStart(String taskId) {
        // The task id is not used; the screen only shows its busy state.
        showLoading();
    }

    @Override
    public void showFeedbackComplete(boolean success) {
        hideLoading();
        if (success) {
            showSubmitSuccess();
        } else {
            // Null makes showSubmitError fall back to the generic failure text.
            showSubmitError(null);
        }
    }

    @Override
    public void showFeedbackTypes(List<NamedValue> types, int defaultSelect) {
        mTypeOptionsList.setFeedbackTypes(types, defaultSelect);
    }

    @Override
    public void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        // Disabling the button stops a second submit while one is in progress.
        mSubmitButton.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
        mSubmitButton.setEnabled(true);
    }

    /**
     * Once sent, the draft is dropped and the form closes.
     */
    @Override
    public void showSubmitSuccess() {
        // Must be set before finish, whose onPause would otherwise save the text again over the
        // cleared draft.
        mSubmitted = true;
        getPresenter().saveDraft(null, null);
        Toast.makeText(this, R.string.feedback_submit_success, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void showSubmitError(String message) {
        Toast.makeText(this, TextUtils.isEmpty(message) ? getString(R.string.feedback_submit_failed) : message, Toast.LENGTH_SHORT).show();
    }
}
