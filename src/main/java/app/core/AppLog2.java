/*
 * Calls ThinkLog.forClass once for this class, when the class is first initialized.
 */
package app.core;

public class AppLog2 {
    static {
        ThinkLog.forClass(AppLog2.class);
    }
}
