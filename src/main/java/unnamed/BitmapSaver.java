package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * BitmapUtil under the name some screens use, and the store of the splash image.
 */
public class BitmapSaver extends BitmapUtil {

    public static String save(String dir, String fileName, Bitmap bitmap) {
        return saveBitmap(dir, fileName, bitmap);
    }

    /**
     * Saves the splash image as name + ".png" in AppStorage.splashDir and stores its path in the
     * "splashpath" preference, where the welcome screen reads it.
     */
    public static void saveBitmap(Context context, String name, Bitmap bitmap) {
        String path = saveBitmap(AppStorage.splashDir, name + ".png", bitmap);
        if (path.length() > 0) {
            PrefsUtil.putValue(context, "splashpath", path);
        }
    }

}
