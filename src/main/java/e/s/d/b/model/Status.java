/*
 * License states, OK or PENDING, each with an integer code.
 */
package e.s.d.b.model;

public enum Status {
    OK(1),
    PENDING(2);

    public int code;

    Status(int code) {
        this.code = code;
    }

}
