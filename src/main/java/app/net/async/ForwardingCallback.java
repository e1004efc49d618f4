/*
 * Passes successes on to the wrapped callback and swallows failures, so a retrying caller can
 * report failure itself once its attempts run out.
 */
package app.net.async;

public final class ForwardingCallback implements Callback2 {

    public final Callback2 delegate;

    public ForwardingCallback(Callback2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onSuccess(String response) {
        this.delegate.onSuccess(response);
    }

    @Override
    public void onFail(int code, String msg) {
        /**
         * Do nothing
         */
    }
}
