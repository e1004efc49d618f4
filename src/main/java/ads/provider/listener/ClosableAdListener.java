/*
 * Adds nothing to BaseAdListener; its load, click and error events apply.
 */
package ads.provider.listener;

public interface ClosableAdListener extends BaseAdListener {
}
