/*
 * Adapts the SDK's native ad to CustomNative, requesting one campaign per load in either
 * header-bidding or plain mode, with the mode fixed in the constructor by the line item.
 * mAdListener keeps the first loaded campaign in mCampaign, which getNativeData and getAdView then
 * read, so both need a successful load first. getAdView fills the host's NativeAdLayout, adding a
 * media view configured from the network config or the ad config when the layout has a slot for
 * one. It registers the interactive views with whichever handler exists and reports the shown
 * event once an impression is detected on the root layout. destroy releases whichever handler was
 * created.
 */
package com.tornerel.ads.mediation.nativead;

import android.content.Context;
import android.view.View;

import com.mintegral.msdk.mtgbid.out.BidManager;
import com.mintegral.msdk.mtgbid.out.BidResponsed;
import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MtgBidNativeHandler;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;
import com.mintegral.msdk.out.OnMTGMediaViewListener;
import com.tornerel.ads.core.api.ad.interaction.InteractionChecker;
import com.tornerel.ads.core.api.ad.interaction.SimpleImpressionListener;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.NativeData;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomNative;
import com.tornerel.ads.core.internal.bid.BidLossNotice;
import com.tornerel.ads.core.internal.bid.BidWinNotice;
import com.tornerel.ads.mediation.helper.MintegralBidHelper;
import com.tornerel.ads.mediation.helper.MintegralHelper;
import com.tornerel.ads.mediation.networkconfig.MintegralNativeConfig;

import java.util.List;
import java.util.Map;

import app.log.LogMessages;

public class MobvistaNative extends CustomNative {

    public Context mContext;
    /**
     * Set only by a load that returns a non-empty list; a failed load leaves it unchanged, which
     * is null before the first success.
     */
    public Campaign mCampaign;
    public BidResponsed mBidResponse;
    public BidManager mBidManager;
    /**
     * Exactly one of the two handlers is created, chosen by isHeaderBidding(); the rest of the
     * class tells the modes apart by testing mBidNativeHandler for null.
     */
    public MtgNativeHandler mNativeHandler;
    public MtgBidNativeHandler mBidNativeHandler;
    private NativeListener.NativeAdListener mAdListener = new NativeListener.NativeAdListener() {
        @Override
        public void onAdLoaded(List<Campaign> campaigns, int adSourceType) {
            // Only the first campaign is kept, matching the ad_num of 1 requested in the
            // constructor; a null or empty list is reported as a load failure, not as a success.
            if (campaigns != null && campaigns.size() > 0) {
                mCampaign = campaigns.get(0);
                getAdListener().onAdLoaded();
            } else {
                String msg = "onAdLoaded But List Is Null Or Empty";
                LogMessages.notifyLoadFailed(msg, getAdListener());
            }
        }

        @Override
        public void onAdFramesLoaded(List<Frame> list) {
            LogUtil.d(TAG, "onAdFramesLoaded");
        }

        @Override
        public void onAdLoadError(String msg) {
            LogUtil.d(TAG, "onAdLoadError: " + msg);
            LogMessages.notifyLoadFailed(msg, getAdListener());
        }

        @Override
        public void onAdClick(Campaign campaign) {
            getAdListener().onAdClicked();
        }

        @Override
        public void onLoggingImpression(int adSourceType) {
            // The SDK impression is only logged; the shown event is raised instead by the
            // InteractionChecker set up in getAdView.
            LogUtil.d(TAG, "onLoggingImpression, adsourceType: " + adSourceType);
        }
    };
    /**
     * Used by both modes and only logs redirection, download and loading events; each campaign is
     * null-checked, so a null campaign logs an empty name.
     */
    private NativeListener.NativeTrackingListener mTrackingListener = new NativeListener.NativeTrackingListener() {
        @Override
        public void onDismissLoading(Campaign campaign) {
            LogUtil.d(TAG, "onDismissLoading: " + (campaign != null ? campaign.getAppName() : ""));
        }

        @Override
        public void onDownloadFinish(Campaign campaign) {
            LogUtil.d(TAG, "onDownloadFinish: " + (campaign != null ? campaign.getAppName() : ""));
        }

        @Override
        public void onDownloadProgress(int i) {
            LogUtil.d(TAG, "onDownloadProgress: " + i);
        }

        @Override
        public void onDownloadStart(Campaign campaign) {
            LogUtil.d(TAG, "onDownloadStart: " + (campaign != null ? campaign.getAppName() : ""));
        }

        @Override
        public void onFinishRedirection(Campaign campaign, String s) {
            LogUtil.d(TAG, "onFinishRedirection: " + (campaign != null ? campaign.getAppName() : ""));
        }

        @Override
        public void onRedirectionFailed(Campaign campaign, String s) {
            LogUtil.d(TAG, "onRedirectionFailed: " + (campaign != null ? campaign.getAppName() : ""));
        }

        @Override
        public void onShowLoading(Campaign campaign) {
            LogUtil.d(TAG, "onShowLoading: " + (campaign != null ? campaign.getAppName() : ""));
        }

        @Override
        public void onStartRedirection(Campaign campaign, String s) {
            LogUtil.d(TAG, "onStartRedirection: " + (campaign != null ? campaign.getAppName() : ""));
        }

        @Override
        public boolean onInterceptDefaultLoadingDialog() {
            // Returns false, so this listener does not take over the default loading dialog.
            return false;
        }
    };

    public MobvistaNative(Context context, ILineItem lineItem) {
        super(context, lineItem);

        mContext = context;
        MintegralHelper.init(context, lineItem.getServerExtras());
        String placementID = MintegralHelper.getPlacementId(lineItem.getServerExtras());
        String unitId = MintegralHelper.getAdUnitId(lineItem.getServerExtras());
        // Number of ads requested per load
        int streamCount = 1;
        if (lineItem.isHeaderBidding()) {
            mBidManager = new BidManager(placementID, unitId);
            // Bid mode builds its properties from the unit id alone, while plain mode below also
            // passes the placement id; both set ad_num on the map before the handler is built from
            // it.
            Map<String, Object> properties = MtgBidNativeHandler.getNativeProperties(unitId);
            properties.put("ad_num", streamCount);
            mBidNativeHandler = new MtgBidNativeHandler(properties, context);
            // The same two listener objects are attached in either mode, so load and tracking
            // callbacks behave identically whichever handler fires them.
            mBidNativeHandler.setAdListener(mAdListener);
            mBidNativeHandler.setTrackingListener(mTrackingListener);
        } else {
            Map<String, Object> properties = MtgNativeHandler.getNativeProperties(placementID, unitId);
            properties.put("ad_num", streamCount);
            mNativeHandler = new MtgNativeHandler(properties, context);
            mNativeHandler.setAdListener(mAdListener);
            mNativeHandler.setTrackingListener(mTrackingListener);
        }
    }

    @Override
    public void setTag() {
        TAG = "MintegralNative";
    }

    @Override
    public void headerBidding() {
        // Same flow as the interstitial: the helper runs the bid and the success callback stores
        // the response for bidLoad and for the notices. mBidManager exists only in bid mode.
        MintegralBidHelper.doHeaderBidding(mBidManager, getHeaderBiddingListener(),
                new MintegralBidHelper.BidSuccessCallback() {
                    @Override
                    public void onSuccess(BidResponsed bidResponsed) {
                        mBidResponse = bidResponsed;
                    }
                });
    }

    @Override
    public void loadAd() {
        if (mBidNativeHandler != null) {
            LogUtil.d(TAG, "loadFromBid");
            // The token is read from the response stored by headerBidding, so a successful bid
            // must come before this load.
            mBidNativeHandler.bidLoad(mBidResponse.getBidToken());
        } else {
            LogUtil.d(TAG, "load normal");
            mNativeHandler.load();
        }
    }

    @Override
    public void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        MintegralBidHelper.sendWinNotice(mContext, mBidResponse, bidWinNotice);
    }

    @Override
    public void notifyHeaderBiddingLoss(BidLossNotice bidLossNotice) {
        MintegralBidHelper.sendLossNotice(mContext, mBidResponse, bidLossNotice);
    }

    @Override
    public void destroy() {
        // Each handler is checked on its own, so destroy works in either mode and skips the
        // handler that was never created.
        if (mBidNativeHandler != null) {
            mBidNativeHandler.bidRelease();
        }
        if (mNativeHandler != null) {
            mNativeHandler.release();
        }
    }

    @Override
    public NativeData getNativeData() {
        NativeData nativeData = new NativeData();
        // Fills the data from mCampaign, so it reflects the most recent successful load.
        MintegralHelper.fillAdContentInfo(nativeData, mCampaign);
        return nativeData;
    }

    @Override
    public View getAdView(NativeAdLayout nativeAdLayout) {
        // The media view is created with the layout's own context, not the context passed to the
        // constructor.
        Context context = nativeAdLayout.getRootLayout().getContext();
        MTGMediaView mediaView = null;
        // A media view is built only when the layout has a slot for one; otherwise null is passed
        // to fillNativeAdLayout.
        if (nativeAdLayout.hasMediaViewLayout()) {
            mediaView = createMTGMediaView(context, mCampaign);
        }
        MintegralHelper.fillNativeAdLayout(nativeAdLayout, mediaView, mCampaign);
        if (mBidNativeHandler != null) {
            // Registers the layout's interactive views for the current campaign; the first
            // argument is null in both modes.
            mBidNativeHandler.registerView(null, nativeAdLayout.getInteractiveViewList(), mCampaign);
        } else {
            mNativeHandler.registerView(null, nativeAdLayout.getInteractiveViewList(), mCampaign);
        }
        // Shown is reported when the checker sees an impression on the root layout, not when the
        // SDK calls onLoggingImpression.
        InteractionChecker interactionChecker = new InteractionChecker(context);
        interactionChecker.checkImpression(nativeAdLayout.getRootLayout(), new SimpleImpressionListener() {
            @Override
            public void onImpression() {
                getAdListener().onAdShown();
            }
        });
        // The caller gets back the host's own root layout, now filled and registered, rather than
        // a new view.
        return nativeAdLayout.getRootLayout();
    }

    @Override
    public String getMediationVersion() {
        // A fixed string, whereas the network SDK version below is read from the helper at
        // runtime.
        return "10.9.02.1";
    }

    @Override
    public String getNetworkSdkVersion() {
        return MintegralHelper.getSdkVersion();
    }

    //////////////////////// Private Method ////////////////////

    private MTGMediaView createMTGMediaView(Context context, Campaign campaign) {
        MTGMediaView mediaView = new MTGMediaView(context);
        mediaView.setNativeAd(campaign);

        // With a network config every media-view setting, sound included, comes from it; without
        // one only sound is set, from AdConfig. For example, a muted AdConfig gives
        // videoSoundOnOff false and an unmuted one gives true.
        MintegralNativeConfig config = getNetworkConfigOrGlobal(MintegralNativeConfig.class);
        boolean hasNetworkConfig = config != null;
        LogUtil.d(TAG, hasNetworkConfig ? "Has MintegralNativeConfig" : "Don't Has MintegralNativeConfig");

        boolean videoSoundOnOff;
        if (hasNetworkConfig) {
            mediaView.setAllowLoopPlay(config.allowLoopPlay());
            mediaView.setAllowScreenChange(config.allowScreenChange());
            mediaView.setAllowVideoRefresh(config.allowVideoRefresh());
            mediaView.setIsAllowFullScreen(config.isAllowFullScreen());
            mediaView.setProgressVisibility(config.progressVisibility());
            mediaView.setSoundIndicatorVisibility(config.soundIndicatorVisibility());
            videoSoundOnOff = config.videoSoundOnOff();
            LogUtil.d(TAG, "NetworkConfig VideoSoundOn: " + videoSoundOnOff);
        } else {
            videoSoundOnOff = !getAdConfig().isMuted();
            LogUtil.d(TAG, "AdConfig VideoSoundOn: " + videoSoundOnOff);
        }
        mediaView.setVideoSoundOnOff(videoSoundOnOff);

        // A click on the video is forwarded as onAdClicked, just like onAdClick in mAdListener;
        // the other media-view events are only logged.
        mediaView.setOnMediaViewListener(new OnMTGMediaViewListener() {
            @Override
            public void onVideoAdClicked(Campaign campaign) {
                LogUtil.d(TAG, "MTGMediaView onVideoAdClicked: " + campaign.getAppName());
                getAdListener().onAdClicked();
            }

            @Override
            public void onStartRedirection(Campaign campaign, String s) {
                LogUtil.d(TAG, "MTGMediaView onStartRedirection: " + campaign.getAppName());
            }

            @Override
            public void onFinishRedirection(Campaign campaign, String s) {
                LogUtil.d(TAG, "MTGMediaView onFinishRedirection: " + campaign.getAppName());
            }

            @Override
            public void onRedirectionFailed(Campaign campaign, String s) {
                LogUtil.d(TAG, "MTGMediaView onRedirectionFailed: " + campaign.getAppName());
            }

            @Override
            public void onVideoStart() {
                LogUtil.d(TAG, "MTGMediaView onVideoStart");
            }

            @Override
            public void onEnterFullscreen() {
                LogUtil.d(TAG, "MTGMediaView onEnterFullscreen");
            }

            @Override
            public void onExitFullscreen() {
                LogUtil.d(TAG, "MTGMediaView onExitFullscreen");
            }
        });
        return mediaView;
    }
}
