/*
 * Picasso transformation that turns any bitmap into a circular, antialiased image cut from the
 * center of its shorter side.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class CropCircleTransformation2 implements Transformation {

    // crops the bitmap to a centered circle and recycles the source
    @Override
    public Bitmap transform(Bitmap src) {
        // Worked example: a 300x200 source gives size 200, x = 50 and y = 0, so the circle is cut
        // from the middle 200 columns.
        int size = Math.min(src.getWidth(), src.getHeight());

        int x = (src.getWidth() - size) / 2;
        int y = (src.getHeight() - size) / 2;

        Bitmap result = Bitmap.createBitmap(size, size, src.getConfig());
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The shader is shifted only when the source is not already square; a square source keeps
        // the identity matrix.
        if (x != 0 || y != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x, -y);
            shader.setLocalMatrix(matrix);
        }
        paint.setShader(shader);
        paint.setAntiAlias(true);

        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        // Picasso expects the input to be recycled when a new bitmap is returned, so callers must
        // not touch src afterwards.
        src.recycle();
        return result;
    }


    // key of this transformation
    @Override
    public String key() {
        // Picasso folds this key into its cache key, and because it is fixed, all instances share
        // cached results.
        return "CropCircleTransformation()";
    }
}
