package unnamed;

import android.text.TextUtils;
import android.widget.ImageView;

import com.a15w.android.A15wApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * PicassoImageLoader under the name most screens use. Its 8-argument loadImage takes the width
 * and height as dimension resource ids, as loadImageWithDimenRes does.
 */
public class ImageLoader extends PicassoImageLoader {

    /**
     * Loads the url into the view at the size of two dimension resources (width, height),
     * circle-cropped when asked.
     */
    public static void loadImage(Object tag, ImageView view, String url, int widthRes, int heightRes,
                                 boolean circle, int placeholder, int error) {
        loadImageWithDimenRes(tag, view, url, widthRes, heightRes, circle, placeholder, error);
    }

    /**
     * Loads the url to fill the view, with a placeholder and an error image (0 for none).
     */
    public static void loadImage(ImageView view, String url, int placeholder, int error) {
        loadSimple(view, url, placeholder, error);
    }

    public static void loadImageCached(ImageView view, String url, int placeholder, int error) {
        loadSimple(view, url, placeholder, error);
    }

    public static void load(ImageView view, String url, int placeholder, int error) {
        loadSimple(view, url, placeholder, error);
    }

    /**
     * Loads the url uncropped at its own size, with a placeholder and an error image (0 for
     * none); nothing is loaded for an empty url, which shows the error image.
     */
    public static void loadImageOriginal(ImageView view, String url, int placeholder, int error) {
        if (TextUtils.isEmpty(url)) {
            if (error != 0) {
                view.setImageResource(error);
            }
            return;
        }
        RequestCreator request = Picasso.with(A15wApplication.getInstance()).load(url);
        if (placeholder != 0) {
            request.placeholder(placeholder);
        }
        if (error != 0) {
            request.error(error);
        }
        request.into(view);
    }

}
