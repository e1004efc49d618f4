package app.ads.listeners;

public interface AdLoadListener {
}
