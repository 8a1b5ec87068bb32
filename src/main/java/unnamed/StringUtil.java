package unnamed;

/**
 * StringUtils under the name some screens use.
 */
public class StringUtil extends StringUtils {

}
