package com.mintegral.msdk.mtgbid.out;

/** Stand-in for the Mintegral SDK (com.mintegral.msdk): the callbacks the adapters implement. */
public interface BidListennning {

    void onFailed(String msg);

    void onSuccessed(BidResponsed bidResponsed);
}
