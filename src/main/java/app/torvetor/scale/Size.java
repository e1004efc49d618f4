/*
 * Integer width and height pair, mutable through its public fields.
 */
package app.torvetor.scale;

public class Size {

    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

}
