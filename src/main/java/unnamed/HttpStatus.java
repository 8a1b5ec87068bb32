/*
 * Named HTTP status codes as int constants, for comparing response codes.
 */
package unnamed;

public interface HttpStatus {
    int UNAUTHORIZED = 401;
    int FORBIDDEN = 403;
    int NOT_FOUND = 404;
    int TIMEOUT = 408;
    int SERVER_ERROR = 500;
    int BAD_GATEWAY = 502;
    int UNAVAILABLE = 503;
    int GATEWAY_TIMEOUT = 504;
}
