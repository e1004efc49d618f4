/*
 * Adds nothing to BaseAdListener; implementers receive its load, click and error events.
 */
package ads.provider.listener;

public interface InterstitialListener2 extends BaseAdListener {

}
