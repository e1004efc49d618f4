/*
 * Declares a single accessor that returns an untyped context map.
 */
package app.context;

import java.util.Map;

public interface ContextMapSource {
    public Map getCopyOfContextMap();
}
