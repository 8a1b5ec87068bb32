package unnamed;

import com.a15w.android.A15wApplication;

import java.io.File;
import java.io.IOException;

/**
 * FileUtils under the name some screens use, with folder sizes and the HTTP cache folder.
 */
public class FileUtil extends FileUtils {

    public static void makeDirs(String path) {
        createDirectory(path);
    }

    /**
     * The size of the file, or of everything in the folder, in bytes.
     */
    public static long getSize(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getSize(child);
        }
        return size;
    }

    /**
     * Deletes the folder with everything in it.
     *
     * @throws IOException when something in it could not be deleted
     */
    public static void deleteDirectory(File folder) throws IOException {
        deleteAll(folder);
        if (folder.exists()) {
            throw new IOException("could not delete " + folder);
        }
    }

    /**
     * The folder of the HTTP response cache, in the app's cache.
     */
    public static File getCacheDir() {
        return new File(A15wApplication.getInstance().getCacheDir(), "http-cache");
    }

}
