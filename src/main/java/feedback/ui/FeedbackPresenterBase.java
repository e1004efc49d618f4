/*
 * Declares the actions a feedback screen's presenter offers: info and confirm dialogs, messages
 * and toasts, adding and removing attachments, choosing a feedback type, and reading contact
 * details.
 */
package feedback.ui;

import android.util.Pair;

import app.feedback.NamedValue;
import app.common.core.ui.mvp.presenter.Presenter;

import java.io.File;

public interface FeedbackPresenterBase extends Presenter
{
	void showInfo(String msg, String info);
	void showConfirm(String info, String content, boolean isTxt);
	void attachFile(File file);
	void showMessage(String message);
	void showToast(String message);
	void removeAttachment(File file);

	void setFeedbackType(NamedValue type);
	/**
	 * Returns the contact details as a pair of two strings.
	 */
	Pair<String, String> getContactInfo();
}
