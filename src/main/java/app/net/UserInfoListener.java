/*
 * A callback for a submit: it gets the data on success or the message text on failure.
 */
package app.net;

import org.json.JSONObject;

/**
 * Receives the server's user info after a submit, or the failure message.
 */
public interface UserInfoListener {
    void onUserInfo(JSONObject data);

    void onError(String message);
}
