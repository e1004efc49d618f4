/*
 * Holds a retry count, a fixed multiplier of 1.0, a maximum of one retry and a timeout that
 * defaults to 5000.
 */
package download.task;

public final class RetryPolicy {
    public int retryCount;
    public final float backoffMultiplier = 1.0f;
    public final int maxRetries = 1;
    public int timeout = 5000;

    public final int getTimeout() {
        return this.timeout;
    }
}
