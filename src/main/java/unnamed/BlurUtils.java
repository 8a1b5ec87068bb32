/*
 * Blurs a bitmap into a new ARGB_8888 bitmap by running a sliding-window box average three times:
 * along rows into a scratch array, then along columns back into the pixel array. blur owns both
 * arrays, boxBlur averages in one direction, and index maps a line and position to a flat array
 * offset.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs bitmaps (a box blur run three times, which comes close to a Gaussian blur).
 */
public class BlurUtils {

    /**
     * A blurred copy of the bitmap; radius in pixels.
     */
    public static Bitmap blur(Context context, Bitmap source, float radius) {
        // Rounds the radius and keeps it at least 1, so 0.3 gives 1 and 2.6 gives 3.
        int r = Math.max(1, Math.round(radius));
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each pass goes rows into buffer, then columns back into pixels, so the result always
        // ends in pixels.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, r, true);
            boxBlur(buffer, pixels, width, height, r, false);
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }

    /**
     * Averages each pixel with its r neighbours on each side along rows (horizontal) or columns.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            long a = 0, red = 0, green = 0, blue = 0;
            int count = 0;
            // Seeds the window for position 0 with indices 0 to r, skipping any past the line's
            // end; count holds only the pixels summed, so edge pixels average fewer neighbours.
            for (int i = -r; i <= r; i++) {
                if (i >= 0 && i < length) {
                    int p = in[index(line, i, width, horizontal)];
                    a += p >>> 24; red += (p >> 16) & 0xff; green += (p >> 8) & 0xff; blue += p & 0xff;
                    count++;
                }
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, width, horizontal)] = (int) (a / count) << 24 | (int) (red / count) << 16
                        | (int) (green / count) << 8 | (int) (blue / count);
                // Slides the window after writing position i by dropping i-r and adding i+r+1.
                // With r 1 and length 5, position 0 averages 0..1 and position 1 averages 0..2.
                int leaving = i - r;
                if (leaving >= 0) {
                    int p = in[index(line, leaving, width, horizontal)];
                    a -= p >>> 24; red -= (p >> 16) & 0xff; green -= (p >> 8) & 0xff; blue -= p & 0xff;
                    count--;
                }
                int entering = i + r + 1;
                if (entering < length) {
                    int p = in[index(line, entering, width, horizontal)];
                    a += p >>> 24; red += (p >> 16) & 0xff; green += (p >> 8) & 0xff; blue += p & 0xff;
                    count++;
                }
            }
        }
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }

}
