/*
 * Pairs a proxy with a user name and password; buildAuthHeader joins them as name:password,
 * Base64-encodes without line breaks and prefixes "Basic ", so name a, password b gives "Basic
 * YTpi".
 */
package unnamed;

import android.util.Base64;

import java.net.Proxy;

public class ProxyCredentials {
    public Proxy proxy;
    public String username;
    public String password;

    public String buildAuthHeader() {
        StringBuilder credentials = new StringBuilder(32);
        credentials.append(username).append(":").append(password);

        String encoded = Base64.encodeToString(credentials.toString().getBytes(), Base64.NO_WRAP);
        StringBuilder auth = new StringBuilder(64);
        auth.append("Basic ").append(encoded);
        return auth.toString();
    }
}
