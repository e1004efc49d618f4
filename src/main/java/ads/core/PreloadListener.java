package ads.core;

// Marker type for listeners of native banner preloading
public interface PreloadListener {
}
