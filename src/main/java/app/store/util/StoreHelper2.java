/*
 * Declares a public class with no members.
 */
package app.store.util;

public class StoreHelper2 {
}
