package app.ads.listeners;

public interface AdShowListener {
}
