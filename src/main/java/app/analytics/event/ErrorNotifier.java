/*
 * Holds the status code, message and throwable of a failed HttpRequestTask request so they can be
 * handed off on a separate thread; the constructor sets each field once.
 */
package app.analytics.event;

public final class ErrorNotifier implements Runnable {
    public final RequestCallback listener;
    public final int errorCode;
    public final String message;
    public final Throwable error;

    public ErrorNotifier(RequestCallback listener, int errorCode, String message, Throwable error) {
        this.listener = listener;
        this.errorCode = errorCode;
        this.message = message;
        this.error = error;
    }

    @Override
    public void run() {
        // Nothing is done on failure.
    }
}
