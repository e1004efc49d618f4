package app.ads.listeners;

public interface AdRewardListener {
}
