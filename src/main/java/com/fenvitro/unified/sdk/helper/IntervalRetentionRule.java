package com.fenvitro.unified.sdk.helper;

/**
 * Same contract as RetentionRule; it takes the first launch time in milliseconds.
 */
public interface IntervalRetentionRule {
    /**
     * @param millis 用户首次启动的时间
     * @return true 符合留存条件，否则不符合
     */
    boolean isRetained(long millis);
}
