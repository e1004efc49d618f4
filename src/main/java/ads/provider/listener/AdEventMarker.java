/*
 * Marker interface with no methods, the type of NativeAdProvider's eventListener field.
 */
package ads.provider.listener;

public interface AdEventMarker {
}
