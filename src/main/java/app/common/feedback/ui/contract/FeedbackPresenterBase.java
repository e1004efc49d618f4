/*
 * Contract between the feedback screen and its presenter. The screen passes raw input (text,
 * contact, chosen type and files), and the presenter keeps the draft and handles submission.
 */
package app.common.feedback.ui.contract;

import android.util.Pair;

import app.common.core.ui.mvp.presenter.Presenter;
import app.feedback.NamedValue;

import java.io.File;

/**
 * What the feedback screen asks of its presenter: the draft, the type, attachments and the
 * submission.
 */
public interface FeedbackPresenterBase extends Presenter {
    /**
     * The type can be chosen two ways: by NamedValue here, or by name through selectFeedbackType.
     */
    void setSelectedFeedbackType(NamedValue info);

    /**
     * The saved draft as (content, contact method).
     */
    Pair<String, String> loadDraft();

    void saveDraft(String content, String contactMethod);

    void submitFeedback(String content, String contactMethod, boolean sendLog);

    void cancelSubmit();

    void setLogPath(String path);

    void selectFeedbackType(String name);

    void addAttachment(File file);

    void removeAttachment(File file);
}
