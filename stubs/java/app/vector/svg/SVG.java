package app.vector.svg;

import e.f.a.d_2;

/**
 * Stand-in for the SVG library under the names SaveImageTask uses (the same library as e.f.a,
 * which no registry serves): a document that loads into an SVGPicture.
 */
public abstract class SVG {
    /**
     * Log level; nothing is logged.
     */
    public static int logLevel;

    final d_2 document;

    SVG(d_2 document) {
        this.document = document;
    }

    /**
     * Reads the document and hands the picture to the callback, on the calling thread.
     */
    public void loadAsync(Callback callback) {
        document.h(picture -> callback.onLoaded(new SVGPicture(picture)));
    }

    public interface Callback {
        void onLoaded(SVGPicture result);
    }
}
