package unnamed;

import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps no cookie state, so each request is sent without cookies.
 */
public class EmptyCookieJar implements CookieJar {
    // cookies from responses are not stored
    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

    }

    // no cookies are sent with requests
    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return Collections.emptyList();
    }
}
