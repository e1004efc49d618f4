/*
 * Turns the reply to a user info submit into listener calls. The "data" object of a parsed reply
 * with code 200 goes to onUserInfo. Failed calls, other codes and unparsable replies all go to
 * onError, and each reply is logged through ThemeHelper.
 */
package app.net.api;

import app.net.UserInfoListener;
import app.net.async.Callback2;
import app.core.ThemeHelper;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfoCallback implements Callback2 {

    public final UserInfoListener listener;

    public UserInfoCallback(UserInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFail(int code, String msg) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("submitUserInfo  code = ");
        stringBuilder.append(code);
        stringBuilder.append(" msg = ");
        stringBuilder.append(msg);
        ThemeHelper.logInfo(stringBuilder.toString());
        // The listener is used here without a null check, and the server message is passed on
        // unchanged.
        this.listener.onError(msg);
    }

    @Override
    public void onSuccess(String response) {
        ThemeHelper.logInfo("submitUserInfo success = " + response);
        try {
            JSONObject json = new JSONObject(response);
            // A parsed response whose code is not 200 is reported with an empty message.
            if (json.getInt("code") == 200) {
                listener.onUserInfo(json.getJSONObject("data"));
            } else {
                this.listener.onError("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed body, a missing "code" or "data" field, or a "data" value that is not an
            // object all end here with an empty message.
            this.listener.onError("");
        }
    }
}
