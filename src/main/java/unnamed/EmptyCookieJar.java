package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * Keeps no cookie state, so each request is sent without cookies.
 */
public class EmptyCookieJar implements dgx {
    // cookies from responses are not stored
    @Override
    public void a(dhe url, List<dgw> cookies) {

    }

    // no cookies are sent with requests
    @Override
    public List<dgw> a(dhe url) {
        return Collections.emptyList();
    }
}
