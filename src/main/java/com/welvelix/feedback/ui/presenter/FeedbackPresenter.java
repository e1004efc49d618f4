/*
 * Manages the feedback screen's state between the view and a background submit task: a draft kept
 * in a static preference store, the chosen feedback type, a log path and a list of attachment
 * files. submitFeedback checks the network, copies that state into a new FeedbackSubmitTask,
 * attaches uploadCallback and runs the task asynchronously. The task reports back through
 * uploadCallback, which hides loading and shows success or an error. onTakeView must run before
 * addAttachment or removeAttachment, because it creates the attachments list. cancelSubmit
 * detaches the callback and cancels the task.
 */
package com.welvelix.feedback.ui.presenter;

import android.content.Context;
import android.util.Pair;

import app.common.core.ui.mvp.view.BaseView;
import app.core.PreferenceStorage;
import app.core.ThinkLog;
import app.core.AsyncTaskRunner;
import app.files.DeviceUtils;
import app.feedback.ExtraInfoStorage;
import app.feedback.ExtraInfoStorage.ExtraInfoSource;
import app.feedback.NamedValue;
import app.feedback.submit.FeedbackSubmitTask;
import app.common.core.ui.mvp.presenter.BasePresenter;
import app.common.feedback.ui.contract.FeedbackPresenterBase;
import feedback.ui.FeedbackView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the feedback screen. Every view-facing method reads the attached view and does nothing
 * when no view is attached, so calls made after detach are ignored.
 */
public class FeedbackPresenter extends BasePresenter implements FeedbackPresenterBase {
    /**
     * Written to only by the callbacks, which log exception messages on failure.
     */
    public static final ThinkLog LOG = ThinkLog.forTag("FeedbackPresenter");

    /**
     * Replaced by each submitFeedback call and cleared by cancelSubmit; it refers to the most
     * recently started task.
     */
    public FeedbackSubmitTask submitTask;
    /**
     * Copied onto each task when it is created, so a later setLogPath does not change the field of
     * a task that is already running.
     */
    public String logPath;
    /**
     * Null until onTakeView creates it. The list reference itself is assigned to the task, not
     * copied here.
     */
    public List<File> attachments;
    /**
     * Its key becomes the task's category; with no selection the category is null.
     */
    public NamedValue selectedFeedbackType;

    @Override
    public void setSelectedFeedbackType(NamedValue info) {
        selectedFeedbackType = info;
    }

    @Override
    public Pair<String, String> loadDraft() {
        FeedbackView view = (FeedbackView) this.view;
        if (view == null) {
            return null;
        }

        // Both values default to null when no draft was saved, so either element of the returned
        // pair may be null.
        String content = DraftStore.draftPrefs.getString(view.getContext(), "content", null);
        String contactMethod = DraftStore.draftPrefs.getString(view.getContext(), "contact_method", null);

        return new Pair<> (content, contactMethod);
    }

    @Override
    public void saveDraft(String content, String contactMethod) {
        FeedbackView view = (FeedbackView) this.view;

        if (view == null) {
            return;
        }

        // Uses the same keys that loadDraft reads. draftPrefs is static, so the draft outlives
        // this presenter instance.
        DraftStore.draftPrefs.putString(view.getContext(), "content", content);
        DraftStore.draftPrefs.putString(view.getContext(), "contact_method", contactMethod);
    }

    /**
     * 提交反馈消息，并指定是否包含日志
     */
    @Override
    public void submitFeedback(String content, String contactMethod, boolean sendLog) {
        FeedbackView view = (FeedbackView) this.view;

        if (view == null) {
            return;
        }

        final Context context = view.getContext();
        // Returns before any task is created, so no loading state is shown and submitTask keeps
        // its previous value.
        if (!DeviceUtils.isNetworkAvailable(context)) {
            view.showNetworkUnavailable();
            return;
        }

        String category = selectedFeedbackType != null ? selectedFeedbackType.key : null;
        // Example: if the selected type has key "bug", the task is created with category "bug".
        submitTask = new FeedbackSubmitTask(context, content, contactMethod, sendLog, category);
        submitTask.logPath = logPath;
        submitTask.attachments = attachments;
        // The callback is set before execution so the task has a receiver from the start.
        submitTask.callback = uploadCallback;

        // The empty Void array means the task takes no execution arguments; all of its input is
        // set through the constructor and fields above.
        AsyncTaskRunner.executeTask(submitTask, new Void[0]);
    }

    /**
     * 取消正在进行的反馈请求；如果没有正在进行的请求则不作任何操作
     */
    @Override
    public void cancelSubmit() {
        if (submitTask != null) {
            // The callback is cleared before cancelling, so the cancelled task has no callback
            // left to reach the view through.
            submitTask.callback = null;
            submitTask.cancel(true);
            submitTask = null;
        }
    }

    /**
     * Each callback re-reads the attached view when it fires, because the view may have been detached
     * while the task ran.
     */
    public final FeedbackSubmitTask.SubmitCallback uploadCallback = new UploadListener() {
        @Override
        public void showLoading() {
            FeedbackView view = (FeedbackView) FeedbackPresenter.this.view;
            if(view != null) view.showLoading();
        }

        @Override
        public void onSubmitCompleted(FeedbackSubmitTask.ResponseData data, Exception exception) {
            FeedbackView view = (FeedbackView) FeedbackPresenter.this.view;
            if (view == null) {
                return;
            }
            view.hideLoading();
            // Success is decided only by whether data is non-null, and the error is shown with a
            // null argument. Loading is hidden in both cases.
            if (data != null) {
                view.showSubmitSuccess();
            } else {
                // A failure may arrive without an exception; then nothing is logged, but the error
                // is still shown.
                if(exception != null) LOG.w(exception.getMessage());
                view.showSubmitError(null);
            }
        }

        @Override
        public void onMessageSent(String responseData, Exception e) {
            FeedbackView view = (FeedbackView) FeedbackPresenter.this.view;
            if (view != null) {
                // A call without an exception is treated as success; the response data is not
                // inspected.
                view.hideLoading();
                if (e != null) {
                    LOG.w(e.getMessage());
                    view.showSubmitError(null);
                } else {
                    view.showSubmitSuccess();
                }
            }
        }
    };

    @Override
    public void onTakeView(BaseView baseView) {
        // A fresh list on each attach drops any attachments kept from an earlier view.
        attachments = new ArrayList<>();
    }

    @Override
    public void setLogPath(String path) {
        this.logPath = path;
    }

    @Override
    public void selectFeedbackType(String name) {
        FeedbackView view = (FeedbackView) this.view;
        if (view == null) {
            return;
        }

        // The feedback types come from the ExtraInfoStorage instance's source, which may be null;
        // then no list is shown.
        ExtraInfoSource extraInfoSource = ExtraInfoStorage.getInstance(view.getContext()).source;
        List<NamedValue> typeInfoList = null;
        if (extraInfoSource != null) {
            typeInfoList = extraInfoSource.getFeedbackTypeInfoList();
        }
        // Stays -1 when no key matches. Example: keys "Bug" and "Idea" with name "idea" give index
        // 1. With no match, selectedFeedbackType keeps its earlier value and the view receives -1.
        int index = -1;
        if (typeInfoList != null && typeInfoList.size() > 0) {
            for (int i = 0; i < typeInfoList.size(); ++i) {
                NamedValue feedbackType = typeInfoList.get(i);
                if (feedbackType.key.equalsIgnoreCase(name)) {
                    selectedFeedbackType = feedbackType;
                    index = i;
                    break;
                }
            }
            // Only reached with a non-empty list; otherwise the view is left unchanged.
            view.showFeedbackTypes(typeInfoList, index);
        }
    }

    /**
     * 添加附件
     */
    @Override
    public void addAttachment(File file) {
        // A null or nonexistent file is skipped, but the view is still refreshed with the current
        // list.
        if (file != null && file.exists()) {
            attachments.add(file);
        }
        FeedbackView feedbackView = (FeedbackView) this.view;
        if (feedbackView == null) {
            return;
        }
        feedbackView.showAttachImages(attachments);
    }

    /**
     * 移除附件
     */
    @Override
    public void removeAttachment(File file) {
        // Removal uses File equality and does nothing when the file is absent; the view is
        // refreshed either way.
        attachments.remove(file);
        FeedbackView feedbackView = (FeedbackView) this.view;
        if (feedbackView == null) {
            return;
        }
        feedbackView.showAttachImages(attachments);
    }

    /**
     * The submit callback of this presenter; the task reaches the view through it.
     */
    public abstract class UploadListener implements FeedbackSubmitTask.SubmitCallback {
        public final FeedbackPresenter presenter = FeedbackPresenter.this;
    }

    public static class DraftStore {
        /**
         * A single shared store named "feedback_draft" holds one draft for every presenter
         * instance.
         */
        public static final PreferenceStorage draftPrefs = new PreferenceStorage("feedback_draft");
    }
}
