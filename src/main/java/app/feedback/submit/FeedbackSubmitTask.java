/*
 * Sends one feedback ticket off the main thread. The constructor builds the desk client and fails
 * fast when no extra info source is set. runInBackground composes the subject, can clear and zip
 * logs, sorts the contact into email or phone, appends device info, tracks the attempt and creates
 * the ticket, then deletes any zip. onStart and onResult report progress to the feedback view
 * reached through the callback, which must be a presenter's UploadListener.
 */
package app.feedback.submit;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Patterns;

import androidx.annotation.NonNull;

import app.core.FreshdeskClient;
import app.files.DeviceUtils;
import e.s.a.task.TrackedAsyncTask;
import app.tracking.EasyTracker;
import app.feedback.ExtraInfoStorage;
import app.feedback.LogsCollector;
import feedback.ui.FeedbackView;
import app.info.AppInfoCollector;
import app.init.tasks.AppStartupInitializer.ProgressCallback;
import app.log.LogMessages;
import com.welvelix.feedback.ui.presenter.FeedbackPresenter;
import com.welvelix.feedback.ui.presenter.FeedbackPresenter.UploadListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FeedbackSubmitTask extends TrackedAsyncTask<Void, Object, Boolean> {

    public String content;
    public String contact;
    /**
     * An optional suffix, added to the subject as " - [subtitle]".
     */
    public String subtitle;
    public boolean includeLogs;
    public SubmitCallback callback;
    public ExtraInfoStorage storage;
    public LogsCollector logsCollector;
    /**
     * Extra files, such as images, that are sent after the log zip; their count is also tracked.
     */
    public List<File> attachments;
    public FreshdeskClient client;
    public String feedbackType;
    public String logPath;

    public FeedbackSubmitTask(Context context, String content, String contact, boolean includeLogs, String feedbackType) {
        this.content = content;
        this.contact = contact;
        this.includeLogs = includeLogs;
        this.feedbackType = feedbackType;
        this.storage = ExtraInfoStorage.getInstance(context);
        this.logsCollector = new LogsCollector(context.getApplicationContext());
        ExtraInfoStorage.ExtraInfoSource extraInfoSource = this.storage.source;
        ExtraInfoStorage.DeskParameters deskParameters;
        if (extraInfoSource == null) {
            deskParameters = null;
        } else {
            // The source must also be a ProgressCallback, or this cast throws ClassCastException.
            ProgressCallback progressCallback = (ProgressCallback) extraInfoSource;
            deskParameters = new ExtraInfoStorage.DeskParameters("sampleco", "", "");
        }
        // Reached only when no source is set, since the other branch always builds parameters.
        if (deskParameters == null) {
            throw new IllegalStateException("freshDeskParameters shouldn't be null");
        }
        this.client = new FreshdeskClient(deskParameters.productName, deskParameters.email, deskParameters.phone);
    }

    @Override
    public void onStart() {
        if (this.callback != null) {
            String taskId = this.taskId;
            // Any other SubmitCallback implementation makes this cast throw ClassCastException.
            com.welvelix.feedback.ui.presenter.FeedbackPresenter.UploadListener uploadListener = (UploadListener)this.callback;
            FeedbackView view = (FeedbackView) uploadListener.presenter.view;
            // Nothing is shown when the presenter's view is null.
            if (view != null) {
                view.showFeedbackStart(taskId);
            }
        }
    }

    @Override
    public Boolean runInBackground(Void... voids) {
        ExtraInfoStorage.ExtraInfoSource extraInfoSource = this.storage.source;
        String ownerEmail = null;
        File logsAttachment = null;
        AppInfoCollector appInfoCollector;
        if (extraInfoSource == null) {
            appInfoCollector = null;
        } else {
            appInfoCollector = new AppInfoCollector(((ProgressCallback) extraInfoSource).app.context);
        }
        // This assignment compiles only because AppInfoCollector is a LogsCollector, so from here
        // on the log and device info steps use it.
        this.logsCollector = appInfoCollector;

        if (appInfoCollector == null) {
            // Without a source there is nothing to collect from, so the task reports failure
            // without contacting the server.
            return false;
        }
        try {
            // The send time, formatted to the second in the US locale, becomes the third format
            // argument.
            String buildInfo = new SimpleDateFormat("yyyy/MM/dd-HH:mm:ss", Locale.US).format(new Date());

            ExtraInfoStorage.ExtraInfoSource extraInfoSource2 = this.storage.source;
            String applicationName;
            if (extraInfoSource2 == null) {
                applicationName = null;
            } else {
                applicationName = "Aldazo";
            }

            Object[] arrayOfObject2 = new Object[3];
            arrayOfObject2[0] = applicationName;

            Context context = this.storage.context;
            DeviceUtils.PackageVersionInfo versionInfo = DeviceUtils.getPackageVersionInfo(context, context.getPackageName());

            arrayOfObject2[1] = versionInfo == null ? null : versionInfo.versionName;
            arrayOfObject2[2] = buildInfo;

            String format = String.format("", arrayOfObject2);
            // The subject ends with the feedback type in brackets, or with [Default] when none is
            // given; for example, type Bug and subtitle Crash end it with [Bug] - [Crash].
            if (!TextUtils.isEmpty(this.feedbackType)) {
                format += "[" + this.feedbackType + "]";
            } else {
                format += "[Default]";
            }
            if (!TextUtils.isEmpty(this.subtitle)) {
                format += " - [" + this.subtitle + "]";
            }
            // The logs are rebuilt before zipping so that the zip holds fresh device info.
            if (this.includeLogs) {
                this.logsCollector.clearLogs();
                logsAttachment = this.logsCollector.zipLogs();
            }

            String contact = this.contact;
            String ownerPhone = null;
            // Email is tested first. A contact that matches neither pattern is still sent as the
            // raw contact field, with owner email and phone both null. A null contact makes
            // matcher throw.
            if (Patterns.EMAIL_ADDRESS.matcher(contact).matches()) {
                ownerEmail = this.contact;
            } else if (Patterns.PHONE.matcher(contact).matches()) {
                ownerPhone = this.contact;
            }

            List<File> list = new ArrayList();
            // The log zip, when there is one, is the first attachment.
            if (logsAttachment != null) {
                list.add(logsAttachment);
            }

            if (this.attachments != null) {
                list.addAll(this.attachments);
            }

            // Device info is appended only to non-null content, and the content field itself is
            // rewritten.
            if (this.content != null) {
                this.content += "\n" + buildDeviceInfoText(this.logsCollector);
            }

            boolean success;
            HashMap<String, String> sendParams = new HashMap<>();
            // The event parameters are the feedback type, or the text null when it is empty, and
            // the number of caller attachments, not counting the log zip.
            sendParams.put("feedback_type", !TextUtils.isEmpty(this.feedbackType) ? this.feedbackType : "null");
            sendParams.put("feedback_images", String.valueOf(this.attachments != null ? this.attachments.size() : 0));
            EasyTracker.getInstance().trackEvent("send_feedback", sendParams);
            success = this.client.createTicket(format, this.content, ownerEmail, ownerPhone, this.contact, list);
            // The result event carries the outcome under value1, for example true.
            EasyTracker.getInstance().trackEvent("send_feedback_result", EasyTracker.ParameterMaps.createSingleValueMap(String.valueOf(success)));

            return success;
        } finally {
            // This runs on success, failure and exceptions, so cleanup follows every attempt that
            // produced a zip.
            if (logsAttachment != null) {
                this.logsCollector.cleanupZip(logsAttachment);
            }
        }
    }

    @Override
    public void onResult(Boolean success) {
        if (this.callback != null) {
            // Unboxing here means a null result would throw.
            boolean result = success.booleanValue();
            com.welvelix.feedback.ui.presenter.FeedbackPresenter.UploadListener uploadListener = (UploadListener)this.callback;
            FeedbackView view = (FeedbackView) uploadListener.presenter.view;
            if (view != null) {
                view.showFeedbackComplete(result);
                if (result) {
                    FeedbackPresenter.LOG.debug("Success to feedback.");
                } else {
                    FeedbackPresenter.LOG.error("Fail to feedback!");
                }

                EasyTracker tracker = EasyTracker.getInstance();
                HashMap<String, String> params = new HashMap<>();
                params.put("result", "success");
                tracker.trackEvent("feedback", params);
            }
        }
    }

    /**
     * Builds one "title: value" line per device info entry.
     */
    public final String buildDeviceInfoText(@NonNull LogsCollector logsCollector) {
        StringBuilder sb = LogMessages.startBuilder("");
        List<Pair<String, String>> data = logsCollector.getDeviceInfo();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                Pair item = data.get(i);
                String title = (String) item.first;
                String value = (String) item.second;
                // A null value becomes an empty string so the line still reads "title: ", and the
                // language entry gives a line such as Language: en_US.
                if (value == null) {
                    value = "";
                }
                sb.append(title).append(": ").append(value).append("\n");
            }
        }
        return sb.append("").toString();
    }

    /**
     * None of these methods is called in this class; the callback is only cast to reach the
     * presenter's view.
     */
    public interface SubmitCallback {
        void showLoading();

        void onSubmitCompleted(ResponseData data, Exception exception);

        void onMessageSent(String responseData, Exception e);
    }

    /**
     * The ticket the server created.
     */
    public static class ResponseData {
    }
}
