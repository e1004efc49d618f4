/*
 * Empty marker interface, held by the ad manager as its listener field.
 */
package app.ads.manager;

public interface AdHandler {
}
