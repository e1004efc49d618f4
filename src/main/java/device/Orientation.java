/*
 * Enumerates the orientation values the code can report: portrait, landscape, or undefined.
 */
package device;

public enum Orientation {
    PORTRAIT,
    LANDSCAPE,
    UNDEFINED,
}
