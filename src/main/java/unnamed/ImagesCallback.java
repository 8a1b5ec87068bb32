/*
 * Callback reporting loaded versus total image counts with the loaded bitmaps.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.List;

public interface ImagesCallback {

    void onImagesLoaded(int loadedCnt, int totalCnt, List<Bitmap> bitmaps);

}
