// Stand-in for the anti-addiction SDK's session (closed SDK, not served). There is no real-name
// service here: the user on this device counts as an adult whose real name is verified.
package app.sdk.antiaddiction;

import app.sdk.antiaddiction.model.UserInfo;

public final class AntiAddictionSession {
    public static UserInfo currentUser = new UserInfo(UserInfo.AGE_TYPE_ADULT);

    private AntiAddictionSession() {
    }
}
