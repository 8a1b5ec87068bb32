package unnamed;

import android.util.Base64;

import java.net.Proxy;

public class ProxyCredentials {
    public Proxy proxy;
    public String username;
    public String password;

    public String buildAuthHeader() {
        StringBuilder s = new StringBuilder(32);
        s.append(username).append(":").append(password);

        String en = Base64.encodeToString(s.toString().getBytes(), Base64.NO_WRAP);
        StringBuilder auth = new StringBuilder(64);
        auth.append("Basic ").append(en);
        return auth.toString();
    }
}
