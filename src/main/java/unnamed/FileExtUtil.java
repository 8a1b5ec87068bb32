package unnamed;

/**
 * File name extensions.
 */
public class FileExtUtil {

    /**
     * The extension of the file name without the dot ("a/b.png" gives "png"), "" when there is
     * none or the path is null.
     */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        return dot > slash && dot < path.length() - 1 ? path.substring(dot + 1) : "";
    }

}
