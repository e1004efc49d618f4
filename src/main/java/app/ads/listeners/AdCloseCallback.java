/*
 * Marker subtype of the close listener that adds no methods of its own.
 */
package app.ads.listeners;

public interface AdCloseCallback extends AdCloseListener {
}
