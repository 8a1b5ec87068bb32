package unnamed;

import java.io.File;
import java.io.IOException;

/**
 * FileUtil under the name some screens use.
 */
public class DiskFileUtil extends FileUtil {

    public static long getDirSize(File folder) {
        return getSize(folder);
    }

    public static void deleteRecursive(File folder) throws IOException {
        deleteDirectory(folder);
    }

}
