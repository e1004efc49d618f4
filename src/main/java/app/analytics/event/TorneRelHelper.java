/*
 * Connects the app's analytics to the ads tracker by registering one SimpleTrackerListener whose
 * callbacks turn TrackerInfo fields into string parameters. Most callbacks send those parameters
 * as named events through EventReporter unless AnalyticsConfig.debugMode is set. Showing an ad
 * arms the early-click timer on EngagementTimer. Clicking stops that timer, reports the seconds
 * since the show and arms the bounce-rate timer; each arm stores its start time and the ad's
 * parameters in ThemeHelper preferences under an ad_ec_ or ad_br_ prefix. init must run before any
 * callback, because the reporting handlers use the context stored there.
 */
package app.analytics.event;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.log.LogMessages;
import app.core.ThemeHelper;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.model.Network;
import com.tornerel.ads.core.api.tracker.SimpleTrackerListener;
import com.tornerel.ads.core.api.tracker.TorneRelAdsTracker;
import com.tornerel.ads.core.api.tracker.TrackerInfo;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.mediation.helper.MobrainHelper;

import java.util.HashMap;

public class TorneRelHelper {

    private static final String TAG = "TorneRelHelper";
    /**
     * Created when the class loads; callers that use it share the single listener built by init.
     */
    public static final TorneRelHelper INSTANCE = new TorneRelHelper();
    /**
     * Overwritten on every init call, even when the listener already exists, and handed by the
     * callbacks to EventReporter, AnalyticsReporter and EngagementTimer.
     */
    public Context context;
    /**
     * Non-null once init has built it, which is how init registers at most one listener with the
     * tracker.
     */
    public SimpleTrackerListener listener;

    /**
     * Can be called repeatedly; each call stores ctx, but only a call that finds no listener
     * builds and registers one.
     */
    public void init(Context ctx) {
        this.context = ctx;
        try {
                // Returning here keeps a second listener from being registered, while the context
                // update above still takes effect.
                if (listener != null) {
                    return;
                }
                listener = new SimpleTrackerListener() {

                    @Override
                    public void onAdRequest(TrackerInfo trackerInfo) {
                        // Sends w_ad_request. String.valueOf of the float eCPM and the int ids
                        // never yields an empty string, so ecpm, sdk_name and type are always
                        // present, while pid, source and item_id are left out when null or empty;
                        // item_id here carries the ad unit name.
                        LogUtil.d(TAG, "track onAdRequest");
                        LogUtil.d(TAG, trackerInfo.toString());
                        AnalyticsReporter.getInstance();
                        // For example, an eCPM of 12.5f becomes "12.5" and 0f becomes "0.0".
                        String eCPM = String.valueOf(trackerInfo.geteCPM());
                        String networkId = String.valueOf(trackerInfo.getNetworkId());
                        // The three string fields are used as returned and may be null;
                        // TextUtils.isEmpty treats null like an empty string, so such fields are
                        // simply omitted.
                        String networkAdUnitId = trackerInfo.getNetworkAdUnitId();
                        String adType = String.valueOf(trackerInfo.getAdType());
                        String adUnitId = trackerInfo.getAdUnitId();
                        String adUnitName = trackerInfo.getAdUnitName();
                        // In debug mode only a log line is written; no parameter map is built and
                        // nothing is sent.
                        if (AnalyticsConfig.debugMode) {
                            ThemeHelper.logInfo("EmbedImpl won't send event in debug mode!");
                        } else {
                            HashMap<String, String> params = new HashMap<>();
                            if (!TextUtils.isEmpty(eCPM)) {
                                params.put("ecpm", eCPM);
                            }
                            if (!TextUtils.isEmpty(networkId)) {
                                // sdk_name and type are not the raw numbers: the network id goes
                                // through ThemeHelper.mapVersionCode and the ad type through
                                // ThemeHelper.mapLegacyCode.
                                params.put("sdk_name", ThemeHelper.mapVersionCode(networkId));
                            }
                            if (!TextUtils.isEmpty(networkAdUnitId)) {
                                params.put("pid", networkAdUnitId);
                            }
                            if (!TextUtils.isEmpty(adUnitId)) {
                                params.put("source", adUnitId);
                            }
                            if (!TextUtils.isEmpty(adType)) {
                                params.put("type", ThemeHelper.mapLegacyCode(adType));
                            }
                            if (!TextUtils.isEmpty(adUnitName)) {
                                params.put("item_id", adUnitName);
                            }
                            // EventReporter receives whatever context init last stored.
                            EventReporter.sendEvent(context, "w_ad_request", params);
                        }
                    }

                    @Override
                    public void onAdLoaded(TrackerInfo trackerInfo) {
                        // Same fields and rules as onAdRequest, including the ad unit name as
                        // item_id, sent as w_ad_fill.
                        LogUtil.d(TAG, "track onAdLoaded");
                        LogUtil.d(TAG, trackerInfo.toString());
                        AnalyticsReporter.getInstance();
                        String eCPM = String.valueOf(trackerInfo.geteCPM());
                        String networkId = String.valueOf(trackerInfo.getNetworkId());
                        String networkAdUnitId = trackerInfo.getNetworkAdUnitId();
                        String adType = String.valueOf(trackerInfo.getAdType());
                        String adUnitId = trackerInfo.getAdUnitId();
                        String adUnitName = trackerInfo.getAdUnitName();
                        if (AnalyticsConfig.debugMode) {
                            ThemeHelper.logInfo("EmbedImpl won't send event in debug mode!");
                        } else {
                            HashMap<String, String> params = new HashMap<>();
                            if (!TextUtils.isEmpty(eCPM)) {
                                params.put("ecpm", eCPM);
                            }
                            if (!TextUtils.isEmpty(networkId)) {
                                params.put("sdk_name", ThemeHelper.mapVersionCode(networkId));
                            }
                            if (!TextUtils.isEmpty(networkAdUnitId)) {
                                params.put("pid", networkAdUnitId);
                            }
                            if (!TextUtils.isEmpty(adUnitId)) {
                                params.put("source", adUnitId);
                            }
                            if (!TextUtils.isEmpty(adType)) {
                                params.put("type", ThemeHelper.mapLegacyCode(adType));
                            }
                            if (!TextUtils.isEmpty(adUnitName)) {
                                params.put("item_id", adUnitName);
                            }
                            EventReporter.sendEvent(context, "w_ad_fill", params);
                        }
                    }

                    @Override
                    public void onAdShown(TrackerInfo trackerInfo) {
                        // Does two independent things: it sends w_ad_imp unless in debug mode, and
                        // whenever the context is set it arms the early-click timer, so the timer
                        // also runs in debug mode. Unlike request and fill, item_id in w_ad_imp is
                        // the scene id.
                        LogUtil.d(TAG, "track onAdShown");
                        LogUtil.d(TAG, trackerInfo.toString());
                        float eCPM = trackerInfo.geteCPM();
                        int networkId = trackerInfo.getNetworkId();
                        String networkAdUnitId = trackerInfo.getNetworkAdUnitId();
                        int adType = trackerInfo.getAdType();
                        String adUnitId = trackerInfo.getAdUnitId();
                        String adUnitName = trackerInfo.getAdUnitName();

                        AnalyticsReporter.getInstance();
                        ILineItem lineItem = trackerInfo.getLineItem();
                        String ecpmText = String.valueOf(eCPM);
                        String networkIdText = String.valueOf(networkId);
                        String adTypeText = String.valueOf(adType);
                        // Read again from getAdUnitId, so it equals adUnitId above.
                        String source = trackerInfo.getAdUnitId();
                        String sceneId = trackerInfo.getSceneId();
                        if (AnalyticsConfig.debugMode) {
                            ThemeHelper.logInfo("EmbedImpl won't send event in debug mode!");
                        } else {
                            HashMap<String, String> impParams = new HashMap<>();
                            if (!TextUtils.isEmpty(source)) {
                                impParams.put("source", source);
                            }
                            if (!TextUtils.isEmpty(networkIdText)) {
                                impParams.put("sdk_name", ThemeHelper.mapVersionCode(networkIdText));
                            }
                            if (!TextUtils.isEmpty(networkAdUnitId)) {
                                impParams.put("pid", networkAdUnitId);
                            }
                            if (!TextUtils.isEmpty(adTypeText)) {
                                impParams.put("type", ThemeHelper.mapLegacyCode(adTypeText));
                            }
                            if (!TextUtils.isEmpty(ecpmText)) {
                                impParams.put("ecpm", ecpmText);
                            }
                            if (!TextUtils.isEmpty(sceneId)) {
                                impParams.put("item_id", sceneId);
                            }
                            // Mobrain 聚合时补充实际平台信息
                            try {
                                // The m_ fields are added only for this network; any Exception or
                                // Error while reading the server extras is printed and swallowed,
                                // so w_ad_imp is still sent below without them.
                                if (lineItem.getNetwork() == Network.MOBRAIN) {
                                    impParams.put("m_sdk_name",
                                            ThemeHelper.mapVersionCode(String.valueOf(MobrainHelper.getAdNetworkPlatform(lineItem.getServerExtras())
                                                    .getNetworkId())));
                                    // m_pid comes from MobrainHelper.getAdNetworkRitId and m_ecpm
                                    // from MobrainHelper.getPreEcpm, both read from the line
                                    // item's server extras; m_sdk_name maps the extracted
                                    // platform's network id the same way as sdk_name.
                                    impParams.put("m_pid", MobrainHelper.getAdNetworkRitId(lineItem.getServerExtras()));
                                    impParams.put("m_ecpm", String.valueOf(MobrainHelper.getPreEcpm(lineItem.getServerExtras())));
                                }
                            } catch (Exception | Error e) {
                                e.printStackTrace();
                            }
                            EventReporter.sendEvent(context, "w_ad_imp", impParams);
                        }

                        // These stored params use the ad unit name for item_id, not the scene id
                        // sent in w_ad_imp, and always hold ecpm, sdk_name and type.
                        if (context != null) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("ecpm", String.valueOf(eCPM));
                            params.put("sdk_name", ThemeHelper.mapVersionCode(String.valueOf(networkId)));
                            if(!TextUtils.isEmpty(networkAdUnitId)){
                                params.put("pid", networkAdUnitId);
                            }
                            params.put("type", ThemeHelper.mapLegacyCode(String.valueOf(adType)));
                            if(!TextUtils.isEmpty(adUnitId)){
                                params.put("source", adUnitId);
                            }
                            if(!TextUtils.isEmpty(adUnitName)){
                                params.put("item_id", adUnitName);
                            }
                            // 开始计时ECT
                            EngagementTimer timer = EngagementTimer.getInstance(context);
                            // getInstance creates the timer on first use with this context. The
                            // delay is the early-click threshold in seconds times 1000L, so 5
                            // becomes 5000 ms. When it elapses, the timer's code 3 reports that
                            // threshold through AnalyticsReporter.interruptEarlyClickTimer.
                            ThemeHelper.logVerbose("call startECTimer()");
                            long startTime = System.currentTimeMillis();
                            EngagementTimer.INSTANCE.postDelayed(timer.ecTimerTask, AnalyticsConfig.getEarlyClickThreshold() * 1000L);
                            // The start time in epoch milliseconds is stored as a string so that
                            // onAdClicked can measure how long passed before the click.
                            ThemeHelper.putPreference("last_start_time_ec", String.valueOf(startTime));
                            // Each param is stored under ad_ec_ plus its key; for example, ecpm is
                            // written to ad_ec_ecpm.
                            for (String key : params.keySet()) {
                                ThemeHelper.putPreference(LogMessages.concatStrings("ad_ec_", key), params.get(key));
                            }
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(TrackerInfo trackerInfo) {
                        // Only logged; no event is sent for failed loads.
                        LogUtil.d(TAG, "track onAdFailedToLoad");
                        LogUtil.d(TAG, trackerInfo.toString());
                    }

                    @Override
                    public void onAdClicked(TrackerInfo trackerInfo) {
                        // Order matters here: the early-click timer is stopped and measured first,
                        // then w_ad_click is sent, then the bounce-rate timer is armed with the
                        // same kind of stored state as the early-click one.
                        LogUtil.d(TAG, "track onAdClicked");
                        LogUtil.d(TAG, trackerInfo.toString());
                        // 点击时结束 EC 计时并上报已经过的秒数
                        if (context != null) {
                            // getInstance also creates the timer here if no show has armed it yet.
                            EngagementTimer timer = EngagementTimer.getInstance(context);
                            // Runs only if a show stored a start time. removeCallbacks drops every
                            // pending post of ecTimerTask, so the threshold report for that show
                            // never fires and the measured time is reported instead.
                            if (ThemeHelper.hasPreference("last_start_time_ec")) {
                                Handler handler = EngagementTimer.INSTANCE;
                                if (handler != null) {
                                    handler.removeCallbacks(timer.ecTimerTask);
                                }
                                // Integer division truncates to whole seconds: a show at 1000000
                                // ms and a click at 1003700 ms give 3. The context passed is the
                                // one the timer was created with, which need not be the current
                                // one.
                                long start = Long.parseLong((String) ThemeHelper.getPreference("last_start_time_ec", "0"));
                                long elapsedSeconds = (System.currentTimeMillis() - start) / 1000L;
                                AnalyticsReporter.interruptEarlyClickTimer(timer.contextRef.get(), elapsedSeconds);
                            }
                        }
                        float eCPM = trackerInfo.geteCPM();
                        int networkId = trackerInfo.getNetworkId();
                        String networkAdUnitId = trackerInfo.getNetworkAdUnitId();
                        int adType = trackerInfo.getAdType();
                        String adUnitId = trackerInfo.getAdUnitId();
                        String adUnitName = trackerInfo.getAdUnitName();

                        AnalyticsReporter.getInstance();
                        String ecpmText = String.valueOf(eCPM);
                        String networkIdText = String.valueOf(networkId);
                        String adTypeText = String.valueOf(adType);
                        String sceneId = trackerInfo.getSceneId();
                        if (AnalyticsConfig.debugMode) {
                            ThemeHelper.logInfo("EmbedImpl won't send event in debug mode!");
                        } else {
                            // As in w_ad_imp, item_id in w_ad_click is the scene id, while the
                            // stored bounce-rate params below use the ad unit name.
                            HashMap<String, String> clickParams = new HashMap<>();
                            if (!TextUtils.isEmpty(ecpmText)) {
                                clickParams.put("ecpm", ecpmText);
                            }
                            if (!TextUtils.isEmpty(networkIdText)) {
                                clickParams.put("sdk_name", ThemeHelper.mapVersionCode(networkIdText));
                            }
                            if (!TextUtils.isEmpty(networkAdUnitId)) {
                                clickParams.put("pid", networkAdUnitId);
                            }
                            if (!TextUtils.isEmpty(adUnitId)) {
                                clickParams.put("source", adUnitId);
                            }
                            if (!TextUtils.isEmpty(adTypeText)) {
                                clickParams.put("type", ThemeHelper.mapLegacyCode(adTypeText));
                            }
                            if (!TextUtils.isEmpty(sceneId)) {
                                clickParams.put("item_id", sceneId);
                            }
                            EventReporter.sendEvent(context, "w_ad_click", clickParams);
                        }

                        if (context != null) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("ecpm", String.valueOf(eCPM));
                            params.put("sdk_name", ThemeHelper.mapVersionCode(String.valueOf(networkId)));
                            if(!TextUtils.isEmpty(networkAdUnitId)){
                                params.put("pid", networkAdUnitId);
                            }
                            params.put("type", ThemeHelper.mapLegacyCode(String.valueOf(adType)));
                            if(!TextUtils.isEmpty(adUnitId)){
                                params.put("source", adUnitId);
                            }
                            if(!TextUtils.isEmpty(adUnitName)){
                                params.put("item_id", adUnitName);
                            }
                            // 开始计时BRT
                            EngagementTimer timer = EngagementTimer.getInstance(context);
                            // Mirrors the early-click setup in onAdShown. The bounce-rate
                            // threshold in seconds times 1000 sets the delay, the start time goes
                            // to last_start_time_br, and when the task fires, code 2 reports the
                            // threshold through AnalyticsReporter.interruptTimer2.
                            ThemeHelper.logVerbose("call startBRTimer()");
                            long startTime = System.currentTimeMillis();
                            // The 1000L factor keeps the multiplication in long arithmetic.
                            EngagementTimer.INSTANCE.postDelayed(timer.brTimerTask, AnalyticsConfig.getBounceRateThreshold() * 1000L);
                            ThemeHelper.putPreference("last_start_time_br", String.valueOf(startTime));
                            // Keys go to ad_br_ plus the param key, separate from the ad_ec_ set
                            // written on show, so both sets can exist at once.
                            for (String key : params.keySet()) {
                                ThemeHelper.putPreference(LogMessages.concatStrings("ad_br_", key), params.get(key));
                            }
                        }

                    }

                    @Override
                    public void onAdClosed(TrackerInfo trackerInfo) {
                        LogUtil.d(TAG, "track onAdClosed");
                        LogUtil.d(TAG, trackerInfo.toString());
                        // Closing reports the full early-click threshold rather than a measured
                        // time, then sends w_ad_close with the scene id as item_id.
                        if (context != null) {
                            long ecThreshold = AnalyticsConfig.getEarlyClickThreshold();
                            AnalyticsReporter.interruptEarlyClickTimer(context, ecThreshold);
                        }

                        AnalyticsReporter.getInstance();
                        String eCPM = String.valueOf(trackerInfo.geteCPM());
                        String networkId = String.valueOf(trackerInfo.getNetworkId());
                        String networkAdUnitId = trackerInfo.getNetworkAdUnitId();
                        String adType = String.valueOf(trackerInfo.getAdType());
                        String adUnitId = trackerInfo.getAdUnitId();
                        String sceneId = trackerInfo.getSceneId();
                        if (AnalyticsConfig.debugMode) {
                            ThemeHelper.logInfo("EmbedImpl won't send event in debug mode!");
                        } else {
                            HashMap<String, String> params = new HashMap<>();
                            if (!TextUtils.isEmpty(eCPM)) {
                                params.put("ecpm", eCPM);
                            }
                            if (!TextUtils.isEmpty(networkId)) {
                                params.put("sdk_name", ThemeHelper.mapVersionCode(networkId));
                            }
                            if (!TextUtils.isEmpty(networkAdUnitId)) {
                                params.put("pid", networkAdUnitId);
                            }
                            if (!TextUtils.isEmpty(adUnitId)) {
                                params.put("source", adUnitId);
                            }
                            if (!TextUtils.isEmpty(adType)) {
                                params.put("type", ThemeHelper.mapLegacyCode(adType));
                            }
                            if (!TextUtils.isEmpty(sceneId)) {
                                params.put("item_id", sceneId);
                            }
                            EventReporter.sendEvent(context, "w_ad_close", params);
                        }
                    }

                    @Override
                    public void onVideoStarted(TrackerInfo trackerInfo) {
                        // Video start, video completion and failed rewards are only logged.
                        LogUtil.d(TAG, "track onVideoStarted");
                        LogUtil.d(TAG, trackerInfo.toString());
                    }

                    @Override
                    public void onVideoCompleted(TrackerInfo trackerInfo) {
                        LogUtil.d(TAG, "track onVideoCompleted");
                        LogUtil.d(TAG, trackerInfo.toString());

                    }

                    @Override
                    public void onRewarded(TrackerInfo trackerInfo) {
                        // Sends w_ad_reward with the same fields and rules as w_ad_close.
                        LogUtil.d(TAG, "track onRewarded");
                        LogUtil.d(TAG, trackerInfo.toString());
                        AnalyticsReporter.getInstance();
                        String eCPM = String.valueOf(trackerInfo.geteCPM());
                        String networkId = String.valueOf(trackerInfo.getNetworkId());
                        String networkAdUnitId = trackerInfo.getNetworkAdUnitId();
                        String adType = String.valueOf(trackerInfo.getAdType());
                        String adUnitId = trackerInfo.getAdUnitId();
                        String sceneId = trackerInfo.getSceneId();
                        if (AnalyticsConfig.debugMode) {
                            ThemeHelper.logInfo("EmbedImpl won't send event in debug mode!");
                        } else {
                            HashMap<String, String> params = new HashMap<>();
                            if (!TextUtils.isEmpty(eCPM)) {
                                params.put("ecpm", eCPM);
                            }
                            if (!TextUtils.isEmpty(networkId)) {
                                params.put("sdk_name", ThemeHelper.mapVersionCode(networkId));
                            }
                            if (!TextUtils.isEmpty(networkAdUnitId)) {
                                params.put("pid", networkAdUnitId);
                            }
                            if (!TextUtils.isEmpty(adUnitId)) {
                                params.put("source", adUnitId);
                            }
                            if (!TextUtils.isEmpty(adType)) {
                                params.put("type", ThemeHelper.mapLegacyCode(adType));
                            }
                            if (!TextUtils.isEmpty(sceneId)) {
                                params.put("item_id", sceneId);
                            }
                            EventReporter.sendEvent(context, "w_ad_reward", params);
                        }
                    }

                    @Override
                    public void onRewardFailed(TrackerInfo trackerInfo) {
                        LogUtil.d(TAG, "track onRewardFailed");
                        LogUtil.d(TAG, trackerInfo.toString());

                    }

                    @Override
                    public void onAdCallShow(TrackerInfo adInfo) {
                        // Reports the show through AnalyticsReporter rather than EventReporter:
                        // the detailed form when the ad exposes content info, the basic form
                        // otherwise. Ads of type 4 from the network checked below defer that
                        // report until RewardedVideoAdDataHelper calls back.
                        LogUtil.d(TAG, "track onAdCallShow");
                        RewardedVideoAdDataHelper.getInstance();
                        // 头条的第 4 类广告：在回调中拿到广告内容后再上报
                        if (adInfo.getAdType() == 4 && adInfo.getNetworkId() == Network.TOUTIAO.getNetworkId()) {
                            // isDone makes the lifecycle callbacks get registered on the
                            // Application only once, however many such ads are shown.
                            if (!RewardedVideoAdDataHelper.getInstance().isDone) {
                                RewardedVideoAdDataHelper helper = RewardedVideoAdDataHelper.getInstance();
                                // The application context is cast to Application because lifecycle
                                // callbacks can only be registered there.
                                helper.mApplication = (Application) context.getApplicationContext();
                                helper.mApplication.registerActivityLifecycleCallbacks(helper.lifecycleCallbacks);
                                helper.isDone = true;
                            }
                            // Each qualifying show replaces the helper's callback, so only the
                            // latest ad's report stays pending. The RewardCallback is built with
                            // this adInfo, but the report uses the TrackerInfo handed to
                            // onTrackerInfo, whose parameter shadows the outer one.
                            RewardedVideoAdDataHelper.getInstance().callback = new RewardedVideoAdDataHelper.RewardCallback(adInfo) {
                                @Override
                                public void onTrackerInfo(TrackerInfo adInfo) {
                                    LogUtil.d(TAG, String.valueOf(adInfo.getAdContentInfo()));
                                    AdContentInfo adContentInfo = adInfo.getAdContentInfo();
                                    if (adContentInfo != null) {
                                        // Title, subtitle, body and call to action are joined with
                                        // "///", and string concatenation turns a null part into
                                        // the text null, giving for example "A///null///B///Go".
                                        // Null isApp and contentType become empty strings.
                                        AnalyticsReporter.getInstance().sendAdShowDetailed(context,
                                                String.valueOf(adInfo.geteCPM()),
                                                String.valueOf(adInfo.getNetworkId()),
                                                adInfo.getNetworkAdUnitId(),
                                                String.valueOf(adInfo.getAdType()),
                                                adInfo.getAdUnitId(),
                                                adInfo.getSceneId(),
                                                adContentInfo.getTitle() + "///" + adContentInfo.getSubTitle() + "///" + adContentInfo.getBody() + "///" + adContentInfo.getCallToAction(),
                                                adContentInfo.getAdvertiser(),
                                                adContentInfo.getPkgName(),
                                                adContentInfo.getIsApp() == null ? "" : adContentInfo.getIsApp().toString(),
                                                adContentInfo.getContentType() == null ? "" : adContentInfo.getContentType().toString(),
                                                adContentInfo.getClickUrl()
                                        );
                                    } else {
                                        // The basic form carries only eCPM, network id, network ad
                                        // unit id, ad type, ad unit id and scene id, all as
                                        // strings.
                                        AnalyticsReporter.getInstance().sendAdShow(context,
                                                String.valueOf(adInfo.geteCPM()),
                                                String.valueOf(adInfo.getNetworkId()),
                                                adInfo.getNetworkAdUnitId(),
                                                String.valueOf(adInfo.getAdType()),
                                                adInfo.getAdUnitId(),
                                                adInfo.getSceneId()
                                        );
                                    }
                                }
                            };
                        } else {
                            // Other ads are reported at once, with the same detailed-or-basic
                            // choice as the deferred path.
                            LogUtil.d(TAG, adInfo.toString());
                            AdContentInfo adContentInfo = adInfo.getAdContentInfo();
                            if (adContentInfo != null) {
                                AnalyticsReporter.getInstance().sendAdShowDetailed(context,
                                        String.valueOf(adInfo.geteCPM()),
                                        String.valueOf(adInfo.getNetworkId()),
                                        adInfo.getNetworkAdUnitId(),
                                        String.valueOf(adInfo.getAdType()),
                                        adInfo.getAdUnitId(),
                                        adInfo.getSceneId(),
                                        adContentInfo.getTitle() + "///" + adContentInfo.getSubTitle() + "///" + adContentInfo.getBody() + "///" + adContentInfo.getCallToAction(),
                                        adContentInfo.getAdvertiser(),
                                        adContentInfo.getPkgName(),
                                        adContentInfo.getIsApp() == null ? "" : adContentInfo.getIsApp().toString(),
                                        adContentInfo.getContentType() == null ? "" : adContentInfo.getContentType().toString(),
                                        adContentInfo.getClickUrl()
                                );
                            } else {
                                AnalyticsReporter.getInstance().sendAdShow(context,
                                        String.valueOf(adInfo.geteCPM()),
                                        String.valueOf(adInfo.getNetworkId()),
                                        adInfo.getNetworkAdUnitId(),
                                        String.valueOf(adInfo.getAdType()),
                                        adInfo.getAdUnitId(),
                                        adInfo.getSceneId()
                                );
                            }
                        }
                    }

                };
                // Registration happens only after the whole listener is built, and the success log
                // follows it, so that message appears only if no NullPointerException was thrown
                // first.
                TorneRelAdsTracker.getInstance().registerListener(listener);
                ThemeHelper.logInfo("EmbedSDK init success!");

        } catch (NullPointerException e) {
            // The failure is logged only when ThemeHelper.forceLog is set or the Embed tag is
            // loggable at ERROR; otherwise the exception is dropped without output.
            if (ThemeHelper.forceLog || Log.isLoggable("Embed", Log.ERROR)) {
                Log.e("Embed", "EmbedSDK init failed!", e);
            }
        }
    }
}
