package unnamed;

/**
 * Settings of the network layer and of the screens that page and refresh lists.
 */
public class ApiConstants {

    /**
     * Connect timeout of the request client, in seconds.
     */
    public static int connectTimeoutSeconds = 30;

    /**
     * Read timeout of the request client, in seconds.
     */
    public static int readTimeoutSeconds = 30;

    /**
     * How long a list page shown again keeps its data before it loads anew, in milliseconds.
     */
    public static long updateIntervalMillis = 5 * 60 * 1000L;

    /**
     * Page size of the bet list: a shorter page is the last one.
     */
    public static int betPageSize = 15;

    /**
     * Class name of the screen to return to after a payment or a purchase; the screen that starts
     * one sets it.
     */
    public static String returnActivityName = "";

    /**
     * Whether SimicoLog writes to the log.
     */
    public static boolean debugEnabled = false;

}
