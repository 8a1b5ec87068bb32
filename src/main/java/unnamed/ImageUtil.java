package unnamed;

/**
 * ImageLoader under the name some screens use.
 */
public class ImageUtil extends ImageLoader {

}
