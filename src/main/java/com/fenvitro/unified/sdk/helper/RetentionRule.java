package com.fenvitro.unified.sdk.helper;

/**
 * Checks retention against the first launch time in epoch milliseconds.
 */
public interface RetentionRule {

    /**
     * @param millis 用户首次启动的时间
     * @return true 符合留存条件，否则不符合
     */
    boolean isRetained(long millis);
}
