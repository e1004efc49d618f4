/*
 * Provides one shared DefaultRemoteConfigController, created on the first getInstance call under a
 * lock on the class; the second null check inside the lock stops two threads from each creating
 * one.
 */
package app.remoteconfig;

public class DefaultRemoteConfigController extends RemoteConfigController {

    public static DefaultRemoteConfigController instance;

    public static DefaultRemoteConfigController getInstance() {
        if (instance == null) {
            synchronized (DefaultRemoteConfigController.class) {
                if (instance == null) {
                    instance = new DefaultRemoteConfigController();
                }
            }
        }
        return instance;
    }
}
