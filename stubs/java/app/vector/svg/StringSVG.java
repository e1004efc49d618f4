package app.vector.svg;

import e.f.a.c_2;

/**
 * Stand-in for the SVG library's document read from a string (see SVG).
 */
public class StringSVG extends SVG {
    public StringSVG(String text) {
        super(new c_2(text));
    }
}
