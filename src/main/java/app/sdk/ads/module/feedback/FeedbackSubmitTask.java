/*
 * Runnable that sends one feedback event request for an ad: it builds the event url from the ad
 * type and bid, sends it with the shared headers and ignores the response.
 */
package app.sdk.ads.module.feedback;

import android.content.Context;
import android.text.TextUtils;

import app.main.glide.DateUtils2;
import net.rentarex.InstallCallback;
import ad.response.bid.Bid;

public final class FeedbackSubmitTask implements Runnable {
    public final Context context;
    public final int adType;
    public final Bid adTask;

    public FeedbackSubmitTask(Context context, int adType, Bid adTask) {
        this.context = context;
        this.adType = adType;
        this.adTask = adTask;
    }

    @Override
    public final void run() {
        // An empty url means there is nothing to send, so no request is made; the url is built
        // again for the request.
        if (!TextUtils.isEmpty(DateUtils2.buildEventUrl(this.context, this.adType, this.adTask))) {
            DateUtils2.sendRequest(DateUtils2.buildEventUrl(this.context, this.adType, this.adTask), DateUtils2.getHeaders(), new InstallCallback() {
                @Override
                public final void onSuccess(String str) {
                }

                @Override
                public final void onFail(int i) {
                }
            });
        }
    }
}
