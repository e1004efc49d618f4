package e.f.a;

/**
 * Stand-in for the SVG library's document read from a string (see d_2).
 */
public class c_2 extends d_2 {
    final String text;

    public c_2(String text) {
        this.text = text;
    }

    @Override
    String read() {
        return text;
    }
}
