/*
 * Checked exception for billing failures, built either from a message and response code or from a
 * wrapped exception.
 */
package e.s.d.b.exception;

public class BillingException extends Exception {

    public static final long serialVersionUID = 475022994858770424L;

    public BillingException(String message, int responseCode) {
        super(message);
    }

    public BillingException(Exception exception) {
        super(exception);
    }

}
