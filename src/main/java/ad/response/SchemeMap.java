/*
 * Maps lowercased URL schemes to package names taken from a bid's "scheme_jump" list.
 */
package ad.response;

import java.io.Serializable;
import java.util.HashMap;

public final class SchemeMap implements Serializable {
    public static final long serialVersionUID = 3126543789L;
    public HashMap<String, String> schemes = new HashMap<>();
}
