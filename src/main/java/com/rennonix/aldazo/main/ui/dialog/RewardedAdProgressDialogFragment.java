/*
 * Shows a cancelable "please wait" dialog while a rewarded video is being readied. onCreateDialog
 * inflates the message view and passes it to the base builder with its title line hidden.
 * Canceling, when a callback has been set, reaches through the callback to the video helper and
 * clears its request to show the ad. The callback interface declares no methods and is used only
 * as a type for that step.
 */
package com.rennonix.aldazo.main.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import daily.color.paint.R;

import app.ads.delegate.RewardedVideoProgressListener;

public class RewardedAdProgressDialogFragment extends ThinkDialogFragment {

    public static final String TAG = "RewardedAdProgress";

    /**
     * Set through the setter and may stay null, in which case canceling changes nothing else.
     */
    public RewardedAdProgressCallback mRewardedAdProgressDialogCallback;

    public static RewardedAdProgressDialogFragment newInstance(){
        RewardedAdProgressDialogFragment fragment = new RewardedAdProgressDialogFragment();
        // Cancelable, so the back key cancels the dialog and reaches onCancel.
        fragment.setCancelable(true);
        return fragment;
    }

    public void setRewardedAdProgressDialogCallback(RewardedAdProgressCallback callback){
        mRewardedAdProgressDialogCallback = callback;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);

        // On cancel the helper stops waiting to show the video when it loads; the callback must be
        // a RewardedVideoProgressListener or the cast throws.
        if (mRewardedAdProgressDialogCallback != null){
            ((RewardedVideoProgressListener) mRewardedAdProgressDialogCallback).rewardedVideoHelper.isRequestShowRewardAd = false;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent because the builder places the view in the dialog it creates.
        View dialogContentView = inflater.inflate(R.layout.dialog_rewarded_ad_progress, null);

        final TextView messageTextView = (TextView) dialogContentView.findViewById(R.id.tv_message);
        messageTextView.setText(getContext().getString(R.string.please_wait));

        Builder builder = new Builder(getActivity());
        // The builder's title line is hidden.
        builder.hideTitle = true;
        builder.customView = dialogContentView;
        return builder.create();
    }

    /**
     * Declares no methods; implementations are cast to RewardedVideoProgressListener in onCancel.
     */
    public interface RewardedAdProgressCallback {
    }

}
