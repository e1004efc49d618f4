/*
 * Tracks one line item's load lifecycle and decides whether a new request may start. The
 * constructor copies timeouts and freeze intervals from the LineItem. onAdLoadFailed stamps a
 * failure time and arms one retry window chosen by error code, and canLoad later requires all
 * three windows to have passed and the item to be neither loading nor holding an unexpired ad.
 * setState keeps the prior state so a failed load can roll back. When the line item is in
 * header-bidding mode, displayState and lastCheckTime decide first, and all times are
 * System.currentTimeMillis milliseconds.
 */
package ad.adapter;

import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.utils.LogUtil;

import ads.config.LineItem;

import java.util.HashMap;
import java.util.Map;

public class AdapterStatus {

    public String tag = "AdapterStatus";
    public int errorInterval = 0;        // 失败时间间隔
    public int noFillInterval;           // 无填充时间间隔
    public int invalidInterval;          // 无效LineItem时间间隔
    public int readyExpireTime = 0;               // 广告缓存有效期
    /**
     * Copied from config.headerBidding; when true, canLoad and isBiddingReady apply the
     * header-bidding rules first.
     */
    public boolean expireEnabled = false;
    public long lastAttemptTime = 0;
    public long loadStartTime = 0;        // 广告请求时间
    public long loadedTime = 0;
    public long lastRequestTime = 0;
    public long lastFailTime = 0;
    public int maxLoadTime = 0;           // 广告最大请求时间
    public boolean maxLoadTimeReached = false; // 超时后，仍然会回调成功事件
    /**
     * Starts at 0, before any load.
     */
    public int loadState = 0;             // 1: 加载中, 2: 已加载
    /**
     * Written by setState; onAdLoadFailed restores it when a failure arrives during loading, so a
     * sequence 2 → 1 → failure returns to 2 and keeps the earlier cached ad's state.
     */
    public int previousLoadState = 0;
    public LineItem config;

    public long lastErrorTime = 0;
    public long lastNoFillTime = 0;
    public long lastInvalidTime = 0;                 // 无效LineItem
    /**
     * Active retry windows; after onAdLoadFailed only the one matching the error code holds its
     * configured interval and the other two are 0, which lets canLoad pass as soon as any
     * millisecond has elapsed.
     */
    public long errorRetryInterval = 0;
    public long noFillRetryInterval = 0;
    public long invalidRetryInterval = 0;
    public long lastImpressionTime = 0;
    public long shownTime = 0;

    // HeaderBidding
    public long lastCheckTime = 0;
    public long lastRefreshTime = 0;
    /**
     * canLoad also treats 1 as bidding in progress.
     */
    public int displayState = 0;          // 2: HeaderBidding 就绪

    public Map<Object, Long> feedRefreshTimes = new HashMap<>();
    public Map<Object, Long> feedShownTimes = new HashMap<>();

    public AdapterStatus(LineItem config) {
        this.config = config;
        this.maxLoadTime = config.requestTimeOut;
        this.readyExpireTime = config.cacheTimeOut;
        this.errorInterval = config.requestErrorTime;
        this.noFillInterval = config.requestFreezeTime;
        this.invalidInterval = config.requestInvalidTime;
        this.expireEnabled = config.headerBidding;
    }

    /**
     * Order matters: bidding in progress blocks and an unexpired bid allows before the interval
     * and state checks are reached.
     */
    public boolean canLoad() {
        // LineItem以HeaderBidding模式加载. 以HB逻辑为展示准则
        boolean isBiddingLoading = expireEnabled && displayState == 1;
        if (isBiddingLoading) return false;
        boolean isVerifyReady = expireEnabled && isBiddingReady();
        if (isVerifyReady) return true;

        // Example: errorRetryInterval 30000 and lastErrorTime 10000 ms ago gives 10000 > 30000 =
        // false, so loading stays blocked.
        boolean hasPassErrorInterval = System.currentTimeMillis() - lastErrorTime > errorRetryInterval;
        boolean hasPassNoFillInterval = System.currentTimeMillis() - lastNoFillTime > noFillRetryInterval;
        boolean hasPassInvalidInterval = System.currentTimeMillis() - lastInvalidTime > invalidRetryInterval;
        boolean isLoading = isLoading();
        boolean isReady = isReady();
        String description = "hasPassErrorInterval " + errorRetryInterval
                + "ms :" + hasPassErrorInterval + ", hasPassNoFillInterval "
                + noFillRetryInterval + "ms :" + hasPassNoFillInterval
                + ", hasPassInvalidInterval " + invalidRetryInterval + "ms :" + hasPassInvalidInterval
                + ", isLoading " + isLoading + ", isReady " + isReady
                + ", LineItem: ";
        LogUtil.d(tag, "canLoad check, " + description + config.description);
        return hasPassErrorInterval && hasPassNoFillInterval && hasPassInvalidInterval
                && !isLoading && !isReady;
    }

    public void onAdLoadFailed(AdError adError) {
        lastFailTime = System.currentTimeMillis();
        // A failure while loading rolls the state back instead of leaving it stuck at 1.
        if (loadState == 1)
            setState(previousLoadState);
        // Code 3 arms the no-fill freeze, code 1 the invalid-LineItem freeze, and any other code
        // the general error freeze; each branch clears the other two windows.
        if (adError.getCode() == 3)  {
            // 启用无填充时间间隔
            lastNoFillTime = System.currentTimeMillis();
            errorRetryInterval = 0;
            noFillRetryInterval = noFillInterval;
            invalidRetryInterval = 0;
        } else if (adError.getCode() == 1) {
            // 启用无效LineItem时间间隔
            lastInvalidTime = System.currentTimeMillis();
            errorRetryInterval = 0;
            noFillRetryInterval = 0;
            invalidRetryInterval = invalidInterval;
        } else {
            lastErrorTime = System.currentTimeMillis();
            errorRetryInterval = errorInterval;
            noFillRetryInterval = 0;
            invalidRetryInterval = 0;
        }
    }

    public boolean isLoading() {
        return loadState == 1;
    }

    /**
     * Reads feedShownTimes, not feedRefreshTimes, and returns 0 for a null key or a missing entry.
     */
    public long getTimeOf(Object key) {
        long value = 0;
        if (key != null) {
            Long timestamp = feedShownTimes.get(key);
            if (timestamp != null) value = timestamp;
        }
        return value;
    }


    public void onLoaded() {
        loadedTime = System.currentTimeMillis();
        setState(2);
    }

    /**
     * Every transition goes through here so previousLoadState stays one step behind loadState.
     */
    public void setState(int state) {
        previousLoadState = loadState;
        loadState = state;
    }

    // 自动刷新计时
    public void onAutoLoaded() {
        // Keeps the measured load duration while moving the timestamps forward, e.g. start 1000
        // and loaded 1800 gives 800; a refresh at 5000 sets loadStartTime to 4200.
        long gapRetryTime = getLoadDuration();
        loadedTime = System.currentTimeMillis();
        // 保持加载耗时不变
        if (gapRetryTime > 0) loadStartTime = loadedTime - gapRetryTime;
        else loadStartTime = loadedTime;
        setState(2);
    }

    public long getLoadDuration() {
        return loadedTime - loadStartTime;
    }

    /**
     * readyExpireTime 0 means a loaded ad never expires; otherwise it expires once that many ms
     * have passed since loadedTime.
     */
    public boolean isReady() {
        boolean isExpired = readyExpireTime > 0
                && System.currentTimeMillis() - loadedTime > readyExpireTime;
        boolean isLoaded = loadState == 2;
        return isLoaded && !isExpired;
    }

    /**
     * False while maxLoadTime is 0, so no timeout applies unless the config sets one.
     */
    public boolean isLoadTimeout() {
        return isLoading() && maxLoadTime > 0
                && System.currentTimeMillis() - loadStartTime > maxLoadTime;
    }

    /**
     * Expiry counts from lastCheckTime and applies only in header-bidding mode with a positive
     * readyExpireTime.
     */
    public boolean isBiddingReady(){
        boolean isExpired = expireEnabled && readyExpireTime > 0
                && System.currentTimeMillis() - lastCheckTime > readyExpireTime;
        boolean isLoaded = displayState == 2;
        return isLoaded && !isExpired;
    }

}
