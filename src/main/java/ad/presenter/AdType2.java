/*
 * Enumerates the ad formats, each holding a fixed label string in a public field that is set once
 * by the constructor.
 */
package ad.presenter;

public enum AdType2 {
    NativeAndBanner("NativeBanner"),
    Interstitial("Interstitial"),
    RewardedVideo("RewardedVideo"),
    Splash("Splash"),
    AppWall("AppWall"),
    FeedsVideo("FeedsVideo"),
    Feeds("Feeds"),
    AppOpen("AppOpen");

    public String label;
    AdType2(String label) {
        this.label = label;
    }
}
