/*
 * Builds URL query strings: each non-null key and its value, with null values becoming empty, is
 * URL-encoded with the given charset and pairs are joined by '&'. HttpRequest uses the result as
 * the URL query or as a form body.
 */
package unnamed;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlUtils {

    public static String nullToEmpty(String string) {
        return (string == null) ? "" : string;
    }

    @SuppressWarnings("rawtypes")
    public static String buildQueryString(Map params, String charset) {
        String queryString = "";
        // A null or empty map returns "" before any encoding.
        if (params == null || params.isEmpty()) {
            return queryString;
        }

        StringBuilder result = new StringBuilder(64);
        try {
            for (Object entry_ : params.entrySet()) {
                Map.Entry entry = (Map.Entry) entry_;
                if (entry.getKey() != null) {
                    // URLEncoder turns spaces into '+', so values get '+' replaced by %20 while a
                    // literal '+' is already %2B; keys are not rewritten. Example: {q: "a b"}
                    // gives "q=a%20b".
                    result.append(URLEncoder.encode((String) entry.getKey(), charset)).append("=")
                            .append(URLEncoder.encode(UrlUtils.nullToEmpty((String) entry.getValue()),
                                    charset).replace("+", "%20")).append("&");
                }
            }
            // Drops the '&' appended after the last pair.
            result.deleteCharAt(result.length() - 1);
        } catch (UnsupportedEncodingException e) {
            Log.e("Request", "format params failed", e);
        }
        queryString = result.toString();
        return queryString;
    }
}
