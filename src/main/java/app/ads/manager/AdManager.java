/*
 * Lazily builds one shared AdManager on the first getInstance call. The lock on the class plus a
 * second null check stops concurrent first callers from each creating one. It also holds a logger
 * and a handler field.
 */
package app.ads.manager;

import app.core.ThinkLog;

/**
 * 广告统一管理：单例
 */
public class AdManager {

    public static ThinkLog logger = ThinkLog.forTag(ThinkLog.xorDecode(
            ""));

    public static AdManager instance;
    public AdHandler listener;

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }
}
