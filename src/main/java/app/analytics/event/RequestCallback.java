/*
 * Abstract type with no members; pullExpiredDate passes an empty anonymous subclass as the
 * listener.
 */
package app.analytics.event;

public abstract class RequestCallback {
}
