/*
 * Failure callback carrying a message; most listener interfaces here extend it.
 */
package ads.provider.listener;

public interface ErrorCallback {
    void onError(String msg);
}
