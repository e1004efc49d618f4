/*
 * Empty marker interface that lets a ProManager be held through SharedState.marker.
 */
package e.s.d.b.manager;

public interface Marker {
}
