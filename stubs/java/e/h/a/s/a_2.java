package e.h.a.s;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the video-cache library's empty header injector (no registry serves that
 * library): adds no header to the origin request.
 */
public final class a_2 {

    public Map<String, String> a(String url) {
        return Collections.emptyMap();
    }
}
