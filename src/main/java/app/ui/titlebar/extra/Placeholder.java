/*
 * Declares an empty class that has no fields, methods or behaviour.
 */
package app.ui.titlebar.extra;

public class Placeholder {
}
