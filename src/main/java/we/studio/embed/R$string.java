/*
 * Holds a generated Android resource id for the app_name string.
 */
package we.studio.embed;

public final class R$string {
    public static final int app_name = 2131820592;
}
