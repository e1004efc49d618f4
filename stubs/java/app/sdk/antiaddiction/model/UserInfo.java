// Stand-in for the anti-addiction SDK's user model (app.sdk.antiaddiction, closed SDK, not
// served). ageType 0 means not verified; 4 is an adult.
package app.sdk.antiaddiction.model;

public class UserInfo {
    public static final int AGE_TYPE_ADULT = 4;

    public int ageType;

    public UserInfo(int ageType) {
        this.ageType = ageType;
    }
}
