/*
 * The class is final and init has an empty body, so calling it any number of times changes
 * nothing.
 */
package app.main;

/**
 * Start-up hook that AppStartupInitializer.onAppStarted calls once, after the activity tracker is
 * registered. Nothing else in the code names it or says what more it sets up, so it holds no work.
 */
public final class AppStartupHelper {

    public static void init() {
    }
}
