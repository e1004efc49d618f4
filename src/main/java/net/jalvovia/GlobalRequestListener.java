/*
 * Receives a request's outcome: the body text on success, or a status code on failure.
 */
package net.jalvovia;

public interface GlobalRequestListener {
    void onSuccess(String response);

    void onFailure(int responseCode);
}
