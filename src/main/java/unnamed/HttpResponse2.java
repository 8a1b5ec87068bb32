package unnamed;

import java.util.Map;

public class HttpResponse2 {
    /**
     * http status code
     */
    public int statusCode;
    /**
     * http response header
     */
    public Map headers;
    /**
     * http response body
     */
    public byte[] body;
}
