/*
 * Checked exception with a fixed message about exceeded retries. It adds no fields.
 */
package download.task;

public final class MaxRetryException extends Exception {
    public MaxRetryException() {
        super("Maximum retry exceeded");
    }
}
