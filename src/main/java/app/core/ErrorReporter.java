/*
 * Lazily created singleton whose report call writes the throwable to this class's ThinkLog.
 */
package app.core;

/**
 * Reports exceptions the app caught and carried on from; they go to the log.
 */
public class ErrorReporter {
    public static final ThinkLog gDebug = ThinkLog.forClass(ErrorReporter.class);
    public static volatile ErrorReporter instance;

    public static ErrorReporter getInstance() {
        // Double-checked on a volatile field, so a thread that sees a non-null instance also sees
        // it fully constructed.
        if (instance == null) {
            synchronized (ErrorReporter.class) {
                if (instance == null) {
                    instance = new ErrorReporter();
                }
            }
        }
        return instance;
    }

    public void report(Throwable throwable) {
        if (gDebug != null) {
            gDebug.errorWithException("Handled exception", throwable);
        }
    }
}
