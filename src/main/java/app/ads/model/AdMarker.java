/*
 * Empty class with no state or behaviour of its own.
 */
package app.ads.model;

public class AdMarker {
}
