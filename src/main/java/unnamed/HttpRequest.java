/*
 * Describes one HTTP request built from HttpRequestBuilder. The constructor copies the builder's
 * values and then folds params into the request. For GET, or for POST with a body already set,
 * they are appended to the URL query. For POST without a body they become a form-encoded body with
 * a matching Content-Type header. Redirects go through setUrl, which counts each call, and
 * isRedirectAllowed, which stops at ten.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest {

    private String url;
    private HttpMethod method = HttpMethod.GET;
    private Map headers;
    private Map params;
    private com.taobao.hotfix.b.a body;
    private String charset;

    private boolean followRedirects = true;

    @SuppressWarnings("unused")
    private boolean verifySsl = true;

    private String referer;

    private URL parsedUrl;
    private String redirectLocation;
    /**
     * Incremented by setUrl and compared with 10 in isRedirectAllowed.
     */
    private int redirectCount = 0;

    /**
     * Static defaults that HttpRequestBuilder reads for new builders; the zero instance fields
     * below are always overwritten by the constructor's copy.
     */
    static int defaultConnectTimeout = 15000;
    static int defaultReadTimeout = 15000;

    private int connectTimeout = 0;
    private int readTimeout = 0;
    private int retryTimes = 0;

    private String cookie;
    private String userAgent;

    private static int apiVersion = 1;

    HttpRequest(HttpRequestBuilder builder) {

        this.method = builder.method;
        this.headers = builder.headers;
        this.params = builder.params;
        this.body = builder.body;
        this.charset = builder.charset;
        this.followRedirects = builder.followRedirects;
        this.verifySsl = builder.verifySsl;
        this.url = builder.url;
        this.referer = builder.referer;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.retryTimes = builder.retryTimes;
        this.cookie = builder.cookie;
        this.userAgent = builder.userAgent;
        
        // Must run last, since it reads params, method, body and charset, all copied above.
        buildUrl();
    }

    private String buildUrl() {
        String query = UrlUtils.buildQueryString(params, getCharset());
        if (!TextUtils.isEmpty(query)) {
            // For a POST that already has a body, the params go into the URL as for GET, so that
            // body is kept.
            if (method == HttpMethod.GET || (method == HttpMethod.POST && body != null)) {
                StringBuilder url_ = new StringBuilder(url);
                if (url_.indexOf("?") == -1) {
                    url_.append('?');
                } else {
                    if (url.charAt(url.length() - 1) != '&') {
                        url_.append('&');
                    }
                }
                url = url_.append(query).toString();
            } else {
                try {
                    // Encoded with the same charset as the query; an unsupported charset is caught
                    // and ignored, leaving body and headers unchanged.
                    body = new com.taobao.hotfix.b.b(query.getBytes(getCharset()));

                    // getHeaders creates the map if the builder gave none; otherwise this header
                    // goes into the builder's own map object.
                    getHeaders().put("Content-Type", "application/x-www-form-urlencoded; charset=" + getCharset());
                } catch (UnsupportedEncodingException e) {
                }
            }
        }
        return url;
    }

    public int writeBody(OutputStream os) throws IOException {
        // With no body, nothing is written and 0 is returned; otherwise the body writes to os and
        // its result is returned.
        return (body != null) ? body.a(os) : 0;
    }

    public String getUrl() {
        return url;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    /**
     * Used when following a redirect: clears cached URL state and counts the change, so a count of
     * 9 still allows another redirect and the tenth call stops them.
     */
    public void setUrl(String uri) {
        url = uri;
        parsedUrl = null;
        redirectLocation = null;
        redirectCount++;
    }

    public void addHeader(String name, String value) {
        if (headers == null) {
            headers = new HashMap();
        }
        headers.put(name, value);
    }

    public boolean isRedirectAllowed() {
        return redirectCount < 10;
    }

    public String getRedirectLocation() {
        return redirectLocation;
    }

    public HttpMethod getMethod() {
        return method;
    }

    @SuppressWarnings("unchecked")
    public Map getHeaders() {
        if (headers == null) {
            headers = new HashMap();
        }
        return headers;
    }

    /**
     * Falls back to UTF-8, and buildUrl uses this one value for both query encoding and the
     * Content-Type charset.
     */
    public String getCharset() {
        return charset != null ? charset : "UTF-8";
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    public String getCookie(){
        return this.cookie;
    }

    public String getUserAgent() {
        return userAgent;
    }
}
