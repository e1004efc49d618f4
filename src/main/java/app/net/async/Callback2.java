/*
 * Result contract for HTTP calls: a response string on success, or a code and message on failure.
 */
package app.net.async;

public interface Callback2 {
    void onSuccess(String result);

    void onFail(int code, String msg);
}
