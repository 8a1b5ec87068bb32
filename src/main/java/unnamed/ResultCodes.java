/*
 * Three named int result codes: success and two login-related states.
 */
package unnamed;

public interface ResultCodes {
    int SUCCESS = 10000;
    int LOGIN_REQUIRED = 10010;
    int LOGIN_EXPIRED = 10009;
}
