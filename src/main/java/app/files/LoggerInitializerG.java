/*
 * Holds only a static initializer that calls ThinkLog.forClass with this class once, when it
 * loads.
 */
package app.files;

import app.core.ThinkLog;

@SuppressWarnings("unused")
public class LoggerInitializerG {

    static {
        ThinkLog.forClass(LoggerInitializerG.class);
    }
}
