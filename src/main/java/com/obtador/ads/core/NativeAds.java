/*
 * Requests one native ad from a bidding endpoint and turns the winning bid into a Data object for
 * display. fetchData builds a bid request with one impression for adId at bidFloor, posts it, and
 * parses the first seat's bid. It stamps the bid with adId and mute, and parseJsonResponse copies
 * it into Data. The result reaches FetchCallback on the main thread. Once
 * registerViewForInteraction is called, Data reports impressions and clicks with touch
 * coordinates, each at most once per Data.
 */
package com.obtador.ads.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obtador.ads.NathAdError;
import com.obtador.ads.widget.NathCustomVideoView;

import app.main.glide.DateUtils2;
import common.util.NetworkUtil;
import net.rentarex.InstallCallback;
import sdk.ads.core.ad.click.ClickPoint;
import app.sdk.ads.module.model.CoordinateInfo;
import app.ads.bid.BidRequest;
import ad.request.imp.ImpObject;
import ad.response.BidResponse;
import ad.response.NativeAd2;
import ad.response.bid.Bid;
import sdk.ads.core.util.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeAds {

    public Context context;

    public String placementId;

    public String adId;

    /**
     * Minimum price sent with the single impression in each request.
     */
    public float bidFloor;

    /**
     * Copied onto the bid when the response arrives, so a setMute call takes effect for any
     * response parsed after it.
     */
    public boolean mute;

    public NativeAds(Context context, String placementId, String adId, float bidFloor){
        this.context = context;
        this.placementId = placementId;
        this.adId = adId;
        this.bidFloor = bidFloor;
    }


    /**
     * bidStart is a System.currentTimeMillis timestamp; event 310 carries the elapsed time, for
     * example a response parsed 800 ms after bidStart reports 800.
     */
    public void fetchData(final FetchCallback callback, final long bidStart){
        Logger2.log("ExchangeNativeAd", "the bid url is " + DateUtils2.getBidUrl(context));
        String url = DateUtils2.getBidUrl(context);
        Map<String, String> header = DateUtils2.getHeaders();
        int[] adTypes = {1};
        BidRequest.BidRequestBuilder builder = new BidRequest.BidRequestBuilder();
        builder.id = BidRequest.generateId();
        builder.setApp(DateUtils2.buildApp(context, placementId));
        ImpObject.ImpBuilder impBuilder = new ImpObject.ImpBuilder();
        impBuilder.tagId = adId;
        impBuilder.bidFloor = bidFloor;
        impBuilder.setNative(DateUtils2.buildNative(adTypes, null));
        // Each request carries exactly one impression, built from this instance's adId and
        // bidFloor.
        builder.impressions.add(new ImpObject(impBuilder));
        builder.setExtension(DateUtils2.buildRegs());
        builder.setDevice(DateUtils2.buildDevice(context));
        builder.setUser(DateUtils2.buildUser());
        BidRequest bidRequest = builder.build();
        Logger2.log("BidRequestFactory", "the post body is " + bidRequest.toJson().toString());
        // onFetchFailed runs on whatever thread sendRequest uses and onFetchComplete on the main
        // thread; callers must not assume the main thread.
        DateUtils2.sendRequest(url, 2, header, bidRequest.toJson().toString(), new InstallCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    BidResponse bidResponse = BidResponse.parse(jsonObject);
                    Bid bid =  bidResponse.firstSeatBid().getBid();
                    // A response with no bid in the first seat is reported as "NO BID" on the
                    // callback thread, not the main thread.
                    if (bid == null){
                        callback.onFetchFailed(NathAdError.invalidRequest("NO BID"));
                    }else {
                        bid.adId = adId;
                        bid.mute = mute;
                        DateUtils2.reportEvent(context, 310, null, System.currentTimeMillis() - bidStart, bid);
                        // Returns null when the bid has no native object, in which case
                        // onFetchComplete receives null.
                        final Data data = parseJsonResponse(context, bid);
                        // Delivered on the main thread after any video setup posted by
                        // parseJsonResponse, so mediaView and creativeType are set by then.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFetchComplete(data);
                            }
                        });
                    }

                } catch (JSONException e) {
                    // Only JSON parse failures reach this branch; other exceptions from parsing
                    // propagate out of onSuccess.
                    callback.onFetchFailed(NathAdError.invalidRequest("Parse Result Exception"));
                }
            }

            @Override
            public void onFail(int code) {
                // Maps the transport's numeric code to an error through NathAdsHelper.
                callback.onFetchFailed(NathAdsHelper.getAdError(code));
            }
        });
    }

    /**
     * A non-empty callToAction from the bid wins. Otherwise actionType picks a string resource: 0
     * gives know_more, and 1 gives open_direct if appInfo's package is installed, else
     * download_direct. Any other value gives know_more. For example, actionType 1 with the package
     * installed yields the open_direct text.
     */
    public Data parseJsonResponse(final Context context, final Bid bid){
        final Data result = new Data();
        final NativeAd2 native2 = bid.nativeAd;
        if (native2 != null){
            result.adResponse = bid;
            result.title = native2.title;
            result.desc = native2.desc;
            result.callToAction = bid.callToAction;
            if (TextUtils.isEmpty(result.callToAction)){
                int action = bid.actionType;
                if (action == 0){
                    result.callToAction = DateUtils2.getStringResource(context, "nath_ads_ads_know_more");
                }else if (action == 1){
                    if (bid.appInfo != null && DateUtils2.isPackageInstalled(this.context, bid.appInfo.packageName)){
                        result.callToAction = DateUtils2.getStringResource(context, "nath_ads_ads_open_direct");
                    }else{
                        result.callToAction = DateUtils2.getStringResource(context, "nath_ads_ads_download_direct");
                    }
                }else{
                    result.callToAction = DateUtils2.getStringResource(context, "nath_ads_ads_know_more");
                }
            }
            result.iconUrl = bid.iconUrl;
            // These assignments replace Data's empty lists with the bid's own list objects, so the
            // later addAll calls also grow the bid's lists.
            result.clickUrls = bid.clickUrls;
            result.impressionUrls = bid.impressionUrls;
            result.actionType = bid.actionType;
            result.price = bid.price;
            // The video view must be created on the main thread, so this part runs later. The
            // returned Data therefore has mediaView, creativeType and the extra tracking urls
            // unset until that post runs; fetchData delivers it only after that.
            if (native2.video != null){
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        CoordinateInfo info = DateUtils2.parseVideoInfo(context, bid);
                        NathCustomVideoView nathCustomVideoView = new NathCustomVideoView(NativeAds.this.context);
                        nathCustomVideoView.setBid(bid);
                        result.creativeType = info.creativeType;
                        result.mediaView = nathCustomVideoView;
                        result.impressionUrls.addAll(info.impressionUrls);
                        result.clickUrls.addAll(info.clickUrls);
                    }
                });
            }else if (native2.images != null && !native2.images.isEmpty() && native2.images.get(0) != null){
                result.imageUrl = native2.images.get(0).imageUrl;
            }
            return result;
        }
        return null;
    }

    public void setMute(boolean mute){
        this.mute = mute;
    }


    public interface FetchCallback{

        void onFetchComplete(NativeAdData data);

        void onFetchFailed(NathAdError nathAdError);
    }

    public interface NativeAdData {

        /**
         * creativeType holds one of these; image ads keep the field's default 0, so only the video
         * check in the click handler matters.
         */
        int CREATIVE_TYPE_IMG = 1;
        int CREATIVE_TYPE_VIDEO = 2;


        String getTitle();

        String getDesc();

        String getCallToAction();

        String getIconUrl();

        String getImageUrl();

        String getAdvertiser();

        double getRating();

        String getStore();

        float getPrice();

        View getMediaView();

        void registerViewForInteraction(View container, List<View> clickView, final InteractionListener listener);
    }

    /**
     * Non-static so it can reach the outer NativeAds context through getOuter.
     */
    public class Data implements NativeAdData{

        public ArrayList<String> clickUrls = new ArrayList<>();
        public ArrayList<String> impressionUrls = new ArrayList<>();

        public Bid adResponse;

        public int creativeType;

        public int actionType;

        public String title;
        public String desc;
        public String callToAction;
        public String iconUrl;
        public String imageUrl;

        public float price;

        public View mediaView;

        /**
         * One ClickPoint is reused, so each new touch overwrites the previous coordinates.
         */
        public ClickPoint mCoordinateInfo = new ClickPoint();

        /**
         * These flags limit tracking to the first impression and first click of this Data, while
         * listener callbacks fire every time.
         */
        public boolean impressionReported;
        public boolean clickReported;

        /**
         * Non-null once registered, which makes later registerViewForInteraction calls do nothing.
         */
        public InteractionChecker interactionChecker;

        @Override
        public String getAdvertiser() {
            return null;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getDesc() {
            return desc;
        }

        @Override
        public String getCallToAction() {
            return callToAction;
        }

        @Override
        public String getIconUrl() {
            return iconUrl;
        }

        @Override
        public String getImageUrl() {
            return imageUrl;
        }

        @Override
        public double getRating() {
            // TextUtils.isEmpty(null) is true, so the branch is skipped and the result is always
            // 0.0.
            if (!TextUtils.isEmpty(null)) {
                throw null;
            }
            return 0.0;
        }

        @Override
        public String getStore() {
            return null;
        }

        @Override
        public float getPrice() {
            return price;
        }

        @Override
        public View getMediaView() {
            return mediaView;
        }

        @Override
        public void registerViewForInteraction(View container, List<View> clickView, final InteractionListener listener) {
            if (interactionChecker == null){
                interactionChecker = new InteractionChecker(context);
                // Impression tracking attaches only to a ViewGroup container; any other view gets
                // click tracking alone.
                if (container instanceof ViewGroup){
                    interactionChecker.registerForImpression(((ViewGroup) container), new ImpressionListener() {
                        @Override
                        public void onImpression(boolean isRealImpression) {
                            // Only impressions flagged real count; the listener hears each one,
                            // but URLs and events 340 and 350 are sent once.
                            if (isRealImpression){
                                if (listener != null){
                                    listener.onImpression();
                                }
                                if (!impressionReported){
                                    NetworkUtil.trackUrls(getOuter().context, impressionUrls);
                                    DateUtils2.reportEvent(getOuter().context, 340, null, adResponse);
                                    DateUtils2.reportEvent(getOuter().context, 350, null, 0L, adResponse);
                                    impressionReported = true;
                                }
                            }
                        }

                        @Override
                        public void onHide() {

                        }
                    });
                }
                for (View clickable : clickView){
                    // setOnTouchListener replaces any touch listener already on the view.
                    clickable.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                // getX is relative to the touched view and is truncated by the int
                                // cast, so 12.7 is stored as "12".
                                mCoordinateInfo.downX = String.valueOf((int) event.getX());
                                mCoordinateInfo.downY = String.valueOf((int) event.getY());
                            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                mCoordinateInfo.upX = String.valueOf((int) event.getX());
                                mCoordinateInfo.upY = String.valueOf((int) event.getY());
                                mCoordinateInfo.viewHeight = String.valueOf(v.getHeight());
                                mCoordinateInfo.viewWidth = String.valueOf(v.getWidth());
                                mCoordinateInfo.clickTime = String.valueOf(System.currentTimeMillis());
                                Logger2.log("CoordinateInfo", "the coordinate info " + mCoordinateInfo.toString());
                                if (listener != null) {
                                    listener.onClicked();
                                }
                                ClickPoint coordinateData = mCoordinateInfo;
                                // Video creatives open the deep link when one is set, or the
                                // download otherwise; all other creatives open the landing page.
                                if (creativeType == NativeAdData.CREATIVE_TYPE_VIDEO){
                                    if (adResponse.deepLink != null && !TextUtils.isEmpty(adResponse.deepLink.link)){
                                        DateUtils2.openLinkTarget(getOuter().context, adResponse);
                                    }else {
                                        DateUtils2.openDownload(getOuter().context, adResponse);
                                    }
                                }else{
                                    DateUtils2.openLanding(getOuter().context, adResponse);
                                }
                                if (!clickReported){
                                    DateUtils2.reportEvent(getOuter().context, 360, null, adResponse);
                                    // Click URLs are sent after applyCoordinates fills in the
                                    // recorded touch data.
                                    NetworkUtil.trackUrls(getOuter().context, DateUtils2.applyCoordinates(clickUrls, coordinateData));
                                    clickReported = true;
                                }
                            }
                            // Returning true consumes every touch event, so the view's own click
                            // handling does not run.
                            return true;
                        }
                    });
                }
            }
        }

        final NativeAds getOuter(){
            return NativeAds.this;
        }


    }
}
