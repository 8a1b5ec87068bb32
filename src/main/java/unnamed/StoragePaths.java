package unnamed;

import android.os.Environment;

import java.io.File;

/**
 * Folders where images the user saves go, in the shared pictures folder so that gallery apps
 * show them.
 */
public class StoragePaths {

    private static final String PICTURES = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).getAbsolutePath();

    /**
     * Images saved from a single image screen.
     */
    public static String imageDir = PICTURES + File.separator + "image" + File.separator;

    /**
     * Images saved from the picture galleries.
     */
    public static String imageDetailDir = PICTURES + File.separator + "image" + File.separator
            + "detail" + File.separator;

}
