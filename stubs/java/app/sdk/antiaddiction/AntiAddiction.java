// Stand-in for the anti-addiction SDK's entry points (closed SDK, not served). Verification
// passes at once as an adult (there is no real-name service here); logout drops the user.
package app.sdk.antiaddiction;

import app.sdk.antiaddiction.model.UserInfo;

public final class AntiAddiction {
    private AntiAddiction() {
    }

    public static void startVerify() {
        AntiAddictionSession.currentUser = new UserInfo(UserInfo.AGE_TYPE_ADULT);
    }

    public static void logout() {
        AntiAddictionSession.currentUser = null;
    }
}
