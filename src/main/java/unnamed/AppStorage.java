package unnamed;

import android.content.Context;

import com.a15w.android.A15wApplication;

import java.io.File;

/**
 * Folders of the app's own files.
 */
public class AppStorage {

    /**
     * Folder of the downloaded splash image, in the app's files.
     */
    public static String splashDir = appDir("splash");

    private static String appDir(String name) {
        Context context = A15wApplication.getInstance();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, name).getAbsolutePath() + File.separator;
    }

}
