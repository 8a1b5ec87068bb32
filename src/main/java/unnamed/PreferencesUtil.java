package unnamed;

/**
 * CacheUtil under the name some screens use.
 */
public class PreferencesUtil extends CacheUtil {

}
