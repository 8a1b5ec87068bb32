package unnamed;

/**
 * Logger under the name some screens use.
 */
public class AppLogger extends Logger {

    public static void log(String message, Object... args) {
        debug(message, args);
    }

}
