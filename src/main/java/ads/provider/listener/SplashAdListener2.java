/*
 * Adds nothing to BaseAdListener; load, click and error events come from it.
 */
package ads.provider.listener;

public interface SplashAdListener2 extends BaseAdListener {

}
