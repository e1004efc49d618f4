/*
 * Has no behaviour; its one static logger is built from the class itself rather than from a string
 * tag.
 */
package app.coloring.util;

import app.core.ThinkLog;

/**
 * Holder of the colour-fill log tag registered by the application.
 */
public class ColorFillUtil {
    public static final ThinkLog gDebug = ThinkLog.forClass(ColorFillUtil.class);
}
