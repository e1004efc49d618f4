/*
 * Origins a license can come from, each with an integer code.
 */
package e.s.d.b.model;

public enum Source {

    NONE(0),
    THINK_STORE(1),
    PLAY_PRO_KEY(2),
    PLAY_PRO_IAB(3);

    public int code;

    Source(int code) {
        this.code = code;
    }

}
