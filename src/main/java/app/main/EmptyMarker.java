/*
 * Declares an empty class with no fields or methods, so it carries no state or behaviour.
 */
package app.main;

public class EmptyMarker {
}
