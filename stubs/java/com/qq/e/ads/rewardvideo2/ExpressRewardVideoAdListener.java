package com.qq.e.ads.rewardvideo2;

import java.util.Map;
import com.qq.e.comm.util.AdError;

/** Stand-in for the Tencent GDT SDK (com.qq.e): the callbacks the adapters implement. */
public interface ExpressRewardVideoAdListener {

    void onAdLoaded();

    void onVideoCached();

    void onShow();

    void onExpose();

    void onReward(Map<String, Object> map);

    void onClick();

    void onVideoComplete();

    void onClose();

    void onError(AdError error);
}
