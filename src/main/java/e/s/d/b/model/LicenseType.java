/*
 * License kinds with integer codes; isPro counts lifetime and subscription licenses as pro, but
 * not Trial.
 */
package e.s.d.b.model;

public enum LicenseType {

    // -1
    Unknown(-1),
    // 0
    Free(0),
    // 1
    ProLifetime(1),
    // 2
    ProSubs(2),
    // 3
    Trial(3);

    public int code;

    LicenseType(int code) {
        this.code = code;
    }

    public static boolean isPro(LicenseType type) {
        return type == ProLifetime || type == ProSubs;
    }
}
