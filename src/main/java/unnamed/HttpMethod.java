/*
 * Enum of the two HTTP methods; toString returns the verb text, e.g. "POST".
 */
package unnamed;

public enum HttpMethod {
    GET("GET"), POST("POST");

    private HttpMethod(String val) {
        value = val;
    }

    private String value;

    @Override
    public String toString() {
        return value;
    }
}
