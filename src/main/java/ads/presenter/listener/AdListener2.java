package ads.presenter.listener;

public interface AdListener2 {
    void onAdClicked();

    void onAdClosed();

    void onAdHidden();

    void onAdLoaded(String str);

    void onAdShown();
}
