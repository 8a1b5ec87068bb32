package unnamed;

/**
 * StringUtils under the name some screens use.
 */
public class StrUtil extends StringUtils {

    /**
     * Whether the text has a character other than white space.
     */
    public static boolean isNotBlank(String text) {
        return text != null && text.trim().length() > 0;
    }

}
