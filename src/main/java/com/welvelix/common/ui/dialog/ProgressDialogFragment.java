/*
 * Shows a modal progress dialog that tracks a task with a circular bar, a percentage, and a
 * "progress/max" readout, then turns into a result view with a status icon and a Done button.
 * Callers pass a Parcelable Parameter through buildArgs, update it with setProgress, setMax and
 * setMessage, and finish with setResultMessage, which delays the switch until the progress has
 * been visible for minShowDuration. Cancel, Done, dismiss and link taps go to a
 * ProgressDialogListener. On recreation the parameter, listener id, result flag and state come
 * back from saved state, and an activity that implements ProgressDialogHost either hands the
 * listener back by id or the dialog closes itself. Setters that touch views need onCreateView to
 * have run first.
 */
package com.welvelix.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.Selection;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import app.core.ThemeHelper;
import app.store.ResultCode;

import com.welvelix.common.ui.R;
import com.welvelix.common.ui.view.CircularProgressBar;

public class ProgressDialogFragment extends ThinkDialogFragment {
    public static final String BUNDLE_KEY_PARAMETER = "parameter";
    public static final String BUNDLE_KEY_LISTENER_ID = "listener_id";
    public static final String BUNDLE_KEY_SHOW_RESULT = "is_result_view";
    public static final String BUNDLE_KEY_DIALOG_STATE = "dialog_state";

    /**
     * The live state of the dialog; the setters change it in place, so onSaveInstanceState saves
     * the current message and progress rather than the starting arguments.
     */
    public Parameter mParameter;
    /**
     * Kept so that onDismiss can close the cancel confirmation together with this dialog.
     */
    public AlertDialog mConfirmDialog;
    public TextView mMessageTextView;
    public TextView mPercentageTextView;
    public TextView mProgressValueTextView;
    public TextView mLinkButtonTextView;
    public Button mCancelButton;
    public Button mDoneButton;
    public CircularProgressBar mCircularProgressBar;
    public ProgressDialogListener mProgressDialogListener;
    public TextView mSubMessageTextView;
    public Button mSecondButton;
    public FrameLayout mExtendAreaTop;
    public FrameLayout mExtendAreaBottom;
    public ImageView mResultStatusImageView;

    public boolean mIsCancelled;
    /**
     * True once the result view is applied; it is saved across recreation and makes cancel()
     * report onDone instead of onCancel.
     */
    public boolean mShowResult;
    /**
     * Set from elapsedRealtime in each onCreateView; setResultMessage measures minShowDuration
     * from it, so after recreation the minimum counts from the new view.
     */
    public long mDialogShowTime;
    /**
     * Zero means no line limit; a value set before the view exists is applied in onCreateView, but
     * it is not saved across recreation.
     */
    public int mSubMessageLines;
    /**
     * Chooses the result icon in refreshViewToShowResult.
     */
    public ResultCode mDialogState = ResultCode.SUCCESS;
    /**
     * Taken from listener.getId() and saved, so that after recreation the host can return the same
     * listener by this id.
     */
    public String mListenerId;
    public SecondButtonInfo mSecondButtonInfo;

    public FrameLayout getExtendAreaTop() {
        return mExtendAreaTop;
    }

    public FrameLayout getExtendAreaBottom() {
        return mExtendAreaBottom;
    }

    public String getMessage() {
        return mMessageTextView.getText().toString();
    }

    public Parameter getParameter() {
        return mParameter;
    }

    /**
     * onCreateView reads this bundle only on first creation; after that the saved instance state
     * takes its place.
     */
    public static Bundle buildArgs(Parameter parameter) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_KEY_PARAMETER, parameter);
        return bundle;
    }

    /**
     * Fallback used when no Parameter reached the fragment; a subclass can override it to supply
     * other defaults.
     */
    public Parameter createParameter() {
        return new Parameter();
    }

    public static class Parameter implements Parcelable {
        public String taskId;
        public String message;
        /**
         * Percentage is progress * 100 / max in long arithmetic, so progress 3 with max 8 gives
         * 300 / 8 = 37.
         */
        public long progress = 0;
        public long max = 0;
        public boolean cancelable = false;
        public CancelMode cancelType = CancelMode.Button;
        /**
         * Overwritten from max whenever autoIndeterminate is set.
         */
        public boolean indeterminate = true;
        // When set, the progress bar is indeterminate as long as max is not above 1
        public boolean autoIndeterminate = true;
        public boolean hideProgressValue = false;
        public String linkButtonText;
        public String link;
        public boolean keepScreenOn = false;
        // Minimum time in milliseconds the progress is shown before the result appears
        public long minShowDuration = 1500;
        @ColorInt
        public int progressColor = -1;

        public Parameter() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; a new field must go in
         * the same position in both methods or every later field is misread.
         */
        public Parameter(Parcel in) {
            taskId = in.readString();
            message = in.readString();
            progress = in.readLong();
            max = in.readLong();
            cancelable = in.readByte() != 0;
            // cancelType travels as its ordinal, so reordering CancelMode constants changes what a
            // saved value means.
            cancelType = CancelMode.values()[in.readInt()];
            indeterminate = in.readByte() != 0;
            autoIndeterminate = in.readByte() != 0;
            hideProgressValue = in.readByte() != 0;
            linkButtonText = in.readString();
            link = in.readString();
            keepScreenOn = in.readByte() != 0;
            minShowDuration = in.readLong();
            progressColor = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(taskId);
            dest.writeString(message);
            dest.writeLong(progress);
            dest.writeLong(max);
            dest.writeByte((byte) (cancelable ? 1 : 0));
            dest.writeInt(cancelType.ordinal());
            dest.writeByte((byte) (indeterminate ? 1 : 0));
            dest.writeByte((byte) (autoIndeterminate ? 1 : 0));
            dest.writeByte((byte) (hideProgressValue ? 1 : 0));
            dest.writeString(linkButtonText);
            dest.writeString(link);
            dest.writeByte((byte) (keepScreenOn ? 1 : 0));
            dest.writeLong(minShowDuration);
            dest.writeInt(progressColor);
        }

        /**
         * Needed by getParcelable to rebuild the Parameter from arguments or saved state.
         */
        public static final Creator<Parameter> CREATOR = new Creator<Parameter>() {
            @Override
            public Parameter createFromParcel(Parcel in) {
                return new Parameter(in);
            }

            @Override
            public Parameter[] newArray(int size) {
                return new Parameter[size];
            }
        };
    }

    public static class SecondButtonInfo {
    }

    /**
     * Button: only the cancel button, behind a confirmation, can cancel, and the dialog is not
     * cancelable. BackKey: the dialog is cancelable and the button is hidden. ButtonAndBackKey:
     * both.
     */
    public enum CancelMode {
        Button,
        BackKey,
        ButtonAndBackKey
    }

    /**
     * A null listener leaves the previous mListenerId in place.
     */
    public void setProgressDialogListener(ProgressDialogListener listener) {
        mProgressDialogListener = listener;
        if (listener != null) {
            mListenerId = listener.getId();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cancel();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDialogShowTime = SystemClock.elapsedRealtime();

        // A fresh dialog takes its Parameter from the arguments; a recreated one takes the saved
        // copy, which holds the latest progress and message.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                mParameter = getArguments().getParcelable(BUNDLE_KEY_PARAMETER);
            }
        } else {
            mParameter = savedInstanceState.getParcelable(BUNDLE_KEY_PARAMETER);
            mListenerId = savedInstanceState.getString(BUNDLE_KEY_LISTENER_ID);
            mShowResult = savedInstanceState.getBoolean(BUNDLE_KEY_SHOW_RESULT);

            // Maps the saved int back to a state: 0 to SUCCESS, 1 to FAILED, 2 to WARNING, and any
            // other value to null.
            int dialogState = savedInstanceState.getInt(BUNDLE_KEY_DIALOG_STATE);
            if (dialogState == 0) {
                mDialogState = ResultCode.SUCCESS;
            } else if (dialogState == 1) {
                mDialogState = ResultCode.FAILED;
            } else if (dialogState == 2) {
                mDialogState = ResultCode.WARNING;
            } else {
                mDialogState = null;
            }
        }

        if (mParameter == null) {
            mParameter = createParameter();
        }

        if (mParameter.autoIndeterminate) {
            // For example, max 0 or 1 gives a spinning bar, while max 10 gives a determinate one.
            mParameter.indeterminate = mParameter.max <= 1;
        }

        View dialogView = inflater.inflate(R.layout.th_dialog_progress, container);

        mMessageTextView = (TextView) dialogView.findViewById(R.id.tv_message);
        mCircularProgressBar = (CircularProgressBar) dialogView.findViewById(R.id.cpb_line);
        mPercentageTextView = (TextView) dialogView.findViewById(R.id.tv_percentage);
        mProgressValueTextView = (TextView) dialogView.findViewById(R.id.tv_progress_value);
        mSubMessageTextView = (TextView) dialogView.findViewById(R.id.tv_sub_message);
        mCancelButton = (Button) dialogView.findViewById(R.id.btn_cancel);
        mDoneButton = (Button) dialogView.findViewById(R.id.btn_done);
        mSecondButton = (Button) dialogView.findViewById(R.id.btn_second_button);

        if (mParameter.progressColor != -1) {
            mCircularProgressBar.setProgressColor(mParameter.progressColor);
        }

        // Applies a line limit that setSubMessageLines stored before the view existed.
        if (mSubMessageLines > 0) {
            mSubMessageTextView.setLines(mSubMessageLines);
            mSubMessageTextView.setEllipsize(TextUtils.TruncateAt.END);
        }
        mExtendAreaTop = (FrameLayout) dialogView.findViewById(R.id.v_extend_area_top);
        mExtendAreaBottom = (FrameLayout) dialogView.findViewById(R.id.v_extend_area_bottom);
        mResultStatusImageView = (ImageView) dialogView.findViewById(R.id.iv_result);
        mLinkButtonTextView = (TextView) dialogView.findViewById(R.id.tv_link_button);

        dialogView.setKeepScreenOn(mParameter.keepScreenOn);

        // Not cancelable hides the button and blocks the back key. Button mode shows the button
        // but still blocks the back key. The two back-key modes make the dialog cancelable and
        // show the button only for ButtonAndBackKey.
        if (!mParameter.cancelable) {
            setCancelable(false);
            mCancelButton.setVisibility(View.GONE);
        } else {
            if (mParameter.cancelType == CancelMode.Button) {
                setCancelable(false);
                mCancelButton.setVisibility(View.VISIBLE);
            } else {
                setCancelable(true);
                if (mParameter.cancelType == CancelMode.BackKey) {
                    mCancelButton.setVisibility(View.GONE);
                } else {
                    mCancelButton.setVisibility(View.VISIBLE);
                }
            }
        }

        if (!TextUtils.isEmpty(mParameter.linkButtonText)) {
            doSetLinkButton();
        }

        // Set initial state
        mResultStatusImageView.setVisibility(View.GONE);
        mCircularProgressBar.setVisibility(View.VISIBLE);
        mCircularProgressBar.setIndeterminate(mParameter.indeterminate);
        // The bar's max is fixed at 100, so it gets a percentage, not raw progress: 50 of 200 sets
        // 25. A max of 0 is skipped to avoid dividing by zero.
        if (!mParameter.indeterminate) {
            mCircularProgressBar.setMax(100);
            if (mParameter.max > 0) {
                mCircularProgressBar.setProgress((int) (mParameter.progress * 100 / mParameter.max));
            }
        }
        mPercentageTextView.setVisibility(mParameter.indeterminate ? View.GONE : View.VISIBLE);
        mProgressValueTextView.setVisibility(mParameter.indeterminate ? View.GONE : View.VISIBLE);
        if (mParameter.hideProgressValue) {
            mProgressValueTextView.setVisibility(View.GONE);
        }
        mSubMessageTextView.setVisibility(View.GONE);
        // Opens a confirmation; only "yes" calls cancel(), and "no" has no handler, so it just
        // closes the confirmation. cancel() notifies and sets the flag but does not itself dismiss
        // this dialog.
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getActivity());
                builder.setTitle(R.string.cancel);
                builder.messageResId = R.string.th_cancel_confirm;
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancel();
                    }
                });
                builder.setNegativeButton(R.string.no, null);
                mConfirmDialog = builder.create();
                mConfirmDialog.setOwnerActivity(getActivity());
                mConfirmDialog.show();
            }
        });
        mDoneButton.setVisibility(View.GONE);
        // Dismisses the dialog first and then reports onDone to the listener, if one is set.
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely(getActivity());
                if (mProgressDialogListener != null) {
                    mProgressDialogListener.onDone(ProgressDialogFragment.this);
                }
            }
        });

        // Fills the percentage and "progress/max" texts, which the block above leaves empty.
        refreshProgressValue();

        mMessageTextView.setText(mParameter.message);

        // A dialog recreated after the result was shown goes straight back to the result view.
        if (mShowResult) {
            refreshViewToShowResult();
        }

        // Only a recreated dialog needs this; a fresh one gets its listener from
        // setProgressDialogListener.
        if (savedInstanceState != null) {
            rebindTaskAndListener();
        }

        return dialogView;
    }

    /**
     * Turns the whole link text into one clickable span; LinkMovementMethod is needed for span
     * clicks to reach onClick. Visibility is left to showLinkButton and hideLinkButton.
     */
    private void doSetLinkButton() {
        mLinkButtonTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mLinkButtonTextView.setClickable(true);

        final SpannableString linkText = new SpannableString(mParameter.linkButtonText);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (mProgressDialogListener != null) {
                    mProgressDialogListener.onLinkClicked(ProgressDialogFragment.this, mParameter.link);
                }
                // Clears the selection that a span tap leaves, so the text does not stay marked.
                Selection.setSelection(linkText, 0);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                Context context = getContext();
                // Uses the theme's colorThSecondary, falling back to th_clickable_span when the
                // theme does not define it.
                ds.setColor(ContextCompat.getColor(context, ThemeHelper.resolveColorAttr(context, R.attr.colorThSecondary, R.color.th_clickable_span)));
            }
        };
        linkText.setSpan(clickableSpan, 0, linkText.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        mLinkButtonTextView.setText(linkText);
        // Transparent highlight, so pressing the link shows no coloured background.
        mLinkButtonTextView.setHighlightColor(ContextCompat.getColor(getContext(), R.color.transparent));
    }

    /**
     * Stores the title and URL in the Parameter so they survive recreation; needs the view to
     * exist already.
     */
    public void setLinkButton(String title, String url) {
        mParameter.linkButtonText = title;
        mParameter.link = url;
        doSetLinkButton();
    }

    public void showLinkButton() {
        mLinkButtonTextView.setVisibility(View.VISIBLE);
    }

    public void hideLinkButton() {
        mLinkButtonTextView.setVisibility(View.GONE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closes an open cancel confirmation so it does not outlive the progress dialog.
        if (mConfirmDialog != null) {
            if (mConfirmDialog.isShowing()) {
                mConfirmDialog.dismiss();
            }
        }

        if (mProgressDialogListener != null) {
            // The listener hears about every dismissal, whether by Done, by cancel, or by
            // rebindTaskAndListener.
            mProgressDialogListener.onDismiss(this);
        }

        super.onDismiss(dialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(BUNDLE_KEY_PARAMETER, mParameter);
        outState.putString(BUNDLE_KEY_LISTENER_ID, mListenerId);
        outState.putBoolean(BUNDLE_KEY_SHOW_RESULT, mShowResult);
        // Saves the state's code, which onCreateView maps back to a ResultCode.
        outState.putInt(BUNDLE_KEY_DIALOG_STATE, mDialogState.code);
        super.onSaveInstanceState(outState);
    }

    /**
     * If the activity is not a ProgressDialogHost, the dialog stays with no listener. If the host
     * reports the task as no longer running, the dismissal is posted to a Handler so it runs after
     * onCreateView returns rather than during it.
     */
    private void rebindTaskAndListener() {
        if (!(getActivity() instanceof ProgressDialogHost)) {
            return;
        }

        final ProgressDialogHost progressDialogHost = (ProgressDialogHost) getActivity();
        if (!progressDialogHost.isTaskPerforming(mParameter.taskId)) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    dismissSafely(getActivity());
                }
            });
        } else {
            if (mListenerId != null) {
                mProgressDialogListener = progressDialogHost.getProgressDialogListener(mListenerId);
            }
        }
    }

    public void setSubMessage(String subMessage) {
        // Null or empty text hides the sub-message instead of showing an empty line.
        if (TextUtils.isEmpty(subMessage)) {
            mSubMessageTextView.setVisibility(View.GONE);
        } else {
            mSubMessageTextView.setVisibility(View.VISIBLE);
            mSubMessageTextView.setText(subMessage);
        }
    }

    /**
     * Safe to call before or after the view exists; before, the value is only stored for
     * onCreateView.
     */
    public void setSubMessageLines(int lines) {
        mSubMessageLines = lines;
        if (mSubMessageTextView != null) {
            mSubMessageTextView.setLines(mSubMessageLines);
            mSubMessageTextView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Also stored in the Parameter, so the message survives recreation.
     */
    public void setMessage(String message) {
        mParameter.message = message;
        mMessageTextView.setText(message);
    }

    public void setProgress(long progress) {
        mParameter.progress = progress;
        refreshProgressValue();
    }

    public void setMax(long max) {
        mParameter.max = max;
        refreshProgressValue();
    }

    /**
     * With autoIndeterminate, the bar mode is recomputed on each update, so raising max above 1
     * during the task makes the bar determinate. Example: progress 7 with max 20 gives 35 percent
     * and the text "7/20".
     */
    private void refreshProgressValue() {
        if (mParameter.autoIndeterminate) {
            mParameter.indeterminate = mParameter.max <= 1;
            mCircularProgressBar.setIndeterminate(mParameter.indeterminate);
            mPercentageTextView.setVisibility(mParameter.indeterminate ? View.GONE : View.VISIBLE);
        }

        if (!mParameter.indeterminate) {
            if (mParameter.max > 0) {
                // Multiplying in long keeps progress * 100 from overflowing int before the
                // division; only the result is narrowed.
                int progressPercent = (int) (mParameter.progress * 100 / mParameter.max);
                mPercentageTextView.setText(getString(R.string.th_percentage_text, progressPercent));
                mCircularProgressBar.setProgress(progressPercent);

                mProgressValueTextView.setText(mParameter.progress + "/" + mParameter.max);
            }
        }
    }

    public boolean isCancelled() {
        return mIsCancelled;
    }

    /**
     * Reached from the back key (via onCancel) or the confirmation's "yes". Once the result is
     * shown, cancelling counts as Done, so the listener gets onDone rather than onCancel.
     */
    private void cancel() {
        if (mShowResult) {
            if (mProgressDialogListener != null) {
                mProgressDialogListener.onDone(ProgressDialogFragment.this);
            }
        } else {
            if (mProgressDialogListener != null) {
                mProgressDialogListener.onCancel(ProgressDialogFragment.this);
            }
        }

        // Set after the listener call, so isCancelled() is still false inside onCancel.
        mIsCancelled = true;
    }

    /**
     * Shows the result with no extra action and no button info.
     */
    public void setResultMessage(String message, ResultCode state) {
        setResultMessage(message, state, null);
    }

    public void setResultMessage(String message, ResultCode state, Runnable runnable) {
        setResultMessage(message, null, state, runnable);
    }

    /**
     * firstButtonInfo is stored in mSecondButtonInfo. With minShowDuration 1500 and a result
     * arriving 400 ms after the view was created, the switch is posted to run 1100 ms later; at
     * 2000 ms, or with minShowDuration 0, it runs at once.
     */
    public void setResultMessage(final String message, SecondButtonInfo firstButtonInfo, final ResultCode state, @Nullable final Runnable runnable) {
        mSecondButtonInfo = firstButtonInfo;
        final Runnable showResultTask = new Runnable() {
            @Override
            public void run() {
                // The flag, message and state are set before the redraw, so
                // refreshViewToShowResult and any later save see the result; the caller's runnable
                // runs after the view has switched.
                mShowResult = true;
                mParameter.message = message;

                mDialogState = state;

                refreshViewToShowResult();
                if (runnable != null) {
                    runnable.run();
                }
            }
        };

        if (mParameter.minShowDuration > 0) {
            long betweenTime = SystemClock.elapsedRealtime() - mDialogShowTime;

            // An elapsed time of 0 or less, as well as one at or past the minimum, shows the
            // result at once.
            if (betweenTime > 0 && betweenTime < mParameter.minShowDuration) {
                long delayTime = mParameter.minShowDuration - betweenTime;

                final Runnable delayedTask = showResultTask;
                // The Handler uses the calling thread's looper, so the delayed switch runs back on
                // that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        delayedTask.run();
                    }
                }, delayTime);
            } else {
                showResultTask.run();
            }
        } else {
            showResultTask.run();
        }
    }

    /**
     * Swaps every progress widget, the link and the second button for the status icon and Done.
     */
    private void refreshViewToShowResult() {
        mMessageTextView.setText(mParameter.message);
        mDoneButton.setVisibility(View.VISIBLE);
        mCancelButton.setVisibility(View.GONE);
        mPercentageTextView.setVisibility(View.GONE);
        mCircularProgressBar.setVisibility(View.GONE);
        mProgressValueTextView.setVisibility(View.GONE);
        mSubMessageTextView.setVisibility(View.GONE);
        mLinkButtonTextView.setVisibility(View.GONE);
        mResultStatusImageView.setVisibility(View.VISIBLE);
        mSecondButton.setVisibility(View.GONE);

        // SUCCESS is also the default when no case matches.
        int drawableId = R.drawable.th_ic_vector_success;
        switch (mDialogState) {
            case SUCCESS:
                drawableId = R.drawable.th_ic_vector_success;
                break;
            case FAILED:
                drawableId = R.drawable.th_ic_vector_failed;
                break;
            case WARNING:
                drawableId = R.drawable.th_ic_vector_warning;
                break;
        }

        mResultStatusImageView.setImageResource(drawableId);

        // Makes the back key work even in Button mode; it reaches cancel(), which now reports
        // onDone because mShowResult is set.
        setCancelable(true);
    }

    /**
     * Runs the same handler as a tap: dismiss, then onDone.
     */
    public void triggerButtonDoneClick() {
        mDoneButton.performClick();
    }

    /**
     * Implemented by the hosting activity so a recreated dialog can find its task and listener
     * again.
     */
    public interface ProgressDialogHost {
        ProgressDialogListener getProgressDialogListener(String listenerId);

        /**
         * A false result makes a recreated dialog dismiss itself.
         */
        boolean isTaskPerforming(String taskId);
    }

    /**
     * getId() must return an id that ProgressDialogHost.getProgressDialogListener maps back to the
     * same listener after recreation.
     */
    public interface ProgressDialogListener {

        String getId();

        void onCancel(ProgressDialogFragment dialogFragment);

        void onDone(ProgressDialogFragment dialogFragment);

        void onDismiss(ProgressDialogFragment dialogFragment);

        void onLinkClicked(ProgressDialogFragment dialogFragment, String link);
    }
}
