/*
 * Declares no members; types can implement it as a plain tag.
 */
package app.remoteconfig;

public interface Marker {
}
