/*
 * Global static slot holding a Marker, such as a ProManager.
 */
package e.s.d.b.manager;

public class SharedState {
    public static Marker marker;
}
