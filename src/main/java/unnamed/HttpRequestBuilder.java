/*
 * Collects settings in package-visible fields that HttpRequest's constructor copies; setters
 * return the builder for chaining, and each build call makes a new HttpRequest from the current
 * values.
 */
package unnamed;

import java.util.Map;

public class HttpRequestBuilder {
    String url;
    HttpMethod method = HttpMethod.GET;
    Map headers;
    Map params;
    com.taobao.hotfix.b.a body;
    String charset;

    boolean followRedirects = true;
    boolean verifySsl = true;
    String referer;
    /**
     * Timeouts start from HttpRequest's static defaults of 15000, read when the builder is
     * created.
     */
    int connectTimeout = HttpRequest.defaultConnectTimeout;
    int readTimeout = HttpRequest.defaultReadTimeout;
    int retryTimes = 0;

    String cookie;
    String userAgent;

    public HttpRequest build() {
        return new HttpRequest(this);
    }

    public HttpRequestBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public HttpRequestBuilder setCookie(String cookie){
        this.cookie = cookie;
        return this;
    }

    public HttpRequestBuilder setUserAgent(String userAgent){
        this.userAgent = userAgent;
        return this;
    }

}
