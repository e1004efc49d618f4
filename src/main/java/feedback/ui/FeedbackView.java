/*
 * Declares what a feedback screen must render: attached images, network and loading states, the
 * start and result of a submission, and the list of feedback types.
 */
package feedback.ui;

import android.content.Context;

import app.feedback.NamedValue;
import app.common.core.ui.mvp.view.BaseView;

import java.io.File;
import java.util.List;

public interface FeedbackView extends BaseView
{
	Context getContext();
	void showAttachImages(List<File> files);
	void showNetworkUnavailable();
	void showFeedbackStart(String email);
	void showFeedbackComplete(boolean success);
	/**
	 * default_select names the type to show as chosen when the list is displayed.
	 */
	void showFeedbackTypes(List<NamedValue> types, int default_select);
	void showLoading();
	void hideLoading();
	void showSubmitSuccess();
	void showSubmitError(String message);
}
