/*
 * Wraps Picasso requests for ImageViews, plus one save-to-disk flow, all built on the application
 * instance. The load methods share one pattern: an empty URL is swapped for a fixed fallback so
 * Picasso still gets a request, then placeholder, error drawable, sizing, an optional circle
 * transform and the bitmap config are set before into(view). init, saveTarget and scanMediaFile
 * form the save path: init records the URL and context in static fields, Picasso hands the bitmap
 * to saveTarget, and saveTarget writes it and asks the media scanner to index the file.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.a15w.android.A15wApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;

public class PicassoImageLoader {
    private static Context appContext;
    /**
     * Fallbacks that parseSizeFromUrl returns when the URL carries no usable size.
     */
    private static int defaultWidth = 500, defaultHeight = 400;

    public static final String CACHE_DIR = "picasso-cache";

    /**
     * CACHE_DIR is resolved under the application's cache directory. Nothing is deleted when no
     * entry exists there.
     */
    public static void clearCache() {
        File file = new File(A15wApplication.getInstance().getCacheDir(), CACHE_DIR);
        if (file.exists()) {
            deleteRecursive(file);
        }
    }

    public static File getCacheDir() {
        return new File(A15wApplication.getInstance().getCacheDir(), CACHE_DIR);
    }

    /**
     * Deletes children before their directory, since File.delete fails on a directory that still
     * has entries.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }

        fileOrDirectory.delete();
    }

    public static void loadImage(Object tag, ImageView view, String url, int width, int height,
                                 boolean circleTransForm, int placeholder, int error) {
        loadImageInternal(tag, view, url, width, height, circleTransForm, placeholder, error);
    }

    /**
     * resize with centerCrop scales the image to cover width by height and crops the excess, so
     * the result has exactly those pixel dimensions.
     */
    private static void loadImageInternal(Object tag, ImageView view, String url, int width, int height,
                                          boolean circleTransform, int placeholder, int error) {
        if (TextUtils.isEmpty(url)) {
            url = "http://www.baidu.com";
        }

        RequestCreator picassoReq = Picasso.with(A15wApplication.getInstance())
                .load(url)
                .placeholder(placeholder)
                .error(error)
                .resize(width, height)
                .centerCrop();

        if (tag != null) {
            picassoReq.tag(tag);
        }

        // RGB_565 has no alpha channel and is applied only when no circle transform is set.
        if (circleTransform) {
            picassoReq.transform(new CropCircleTransformation2());
        } else {
            picassoReq.config(Bitmap.Config.RGB_565);
        }
        picassoReq.into(view);
    }

    /**
     * width and height here are dimension resource ids, converted to pixels before loading;
     * loadImageWithDimenResDirect does the same conversion but calls loadImageInternal directly.
     */
    public static void loadImageWithDimenRes(Object tag, ImageView view, String url, int width, int height,
                                             boolean circleTransForm, int placeholder, int error) {
        Context context = A15wApplication.getInstance();
        int imageWidth = context.getResources().getDimensionPixelSize(width);
        int imageHeight = context.getResources().getDimensionPixelSize(height);

        loadImage(tag, view, url, imageWidth, imageHeight, circleTransForm, placeholder, error);
    }

    public static void loadImageWithDimenResDirect(Object tag, ImageView view, String url, int width, int height,
                                                   boolean circleTransForm, int placeholder, int error) {
        Context context = A15wApplication.getInstance();
        int imageWidth = context.getResources().getDimensionPixelSize(width);
        int imageHeight = context.getResources().getDimensionPixelSize(height);

        loadImageInternal(tag, view, url, imageWidth, imageHeight, circleTransForm, placeholder, error);
    }

    /**
     * Reads a size query parameter of the form WIDTHxHEIGHT. "?size=640x480" gives {640, 480};
     * with "640xabc" the second parse throws after size[0] is set, giving {640, 400}; "640x"
     * splits into one part, since split drops trailing empty strings, so both defaults stay.
     */
    public static int[] parseSizeFromUrl(String url) {
        int[] size = new int[]{defaultWidth, defaultHeight};

        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            try {
                String sizeStr = uri.getQueryParameter("size");

                if (!TextUtils.isEmpty(sizeStr)) {
                    String[] temp = sizeStr.split("x");

                    if (temp.length >= 2) {
                        if (!TextUtils.isEmpty(temp[0])) {
                            size[0] = Integer.parseInt(temp[0]);
                        }

                        if (!TextUtils.isEmpty(temp[1])) {
                            size[1] = Integer.parseInt(temp[1]);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return size;
    }

    /**
     * fit() sizes the request to the ImageView's measured bounds and waits until the view is laid
     * out; a placeholder or error id of 0 means none is set.
     */
    public static void loadSimple(ImageView imageView, String url, int defaultImageId, int error) {
        if (TextUtils.isEmpty(url)) {
            url = "http://www.baidu.com";
        }

        RequestCreator picassoReq = Picasso.with(A15wApplication.getInstance())
                .load(url)
                .fit()
                .centerCrop()
                .config(Bitmap.Config.RGB_565)
                .noFade();
        if (defaultImageId != 0)
            picassoReq.placeholder(defaultImageId);
        if (error != 0)
            picassoReq.error(error);
        picassoReq.into(imageView);
    }

    public static void loadWithOptions(ImageView imageView, String url, int defaultImageId, int error, boolean circleTransform) {
        if (TextUtils.isEmpty(url)) {
            url = "http:www.baidu.com";
        }

        RequestCreator picassoReq = Picasso.with(A15wApplication.getInstance())
                .load(url)
                .fit()
                .centerCrop()
                .config(Bitmap.Config.RGB_565)
                .noFade();

        if (defaultImageId != 0)
            picassoReq.placeholder(defaultImageId);
        if (error != 0)
            picassoReq.error(error);
        if (circleTransform) {
            picassoReq.transform(new CropCircleTransformation2());
        } else {
            picassoReq.config(Bitmap.Config.RGB_565);
        }
        picassoReq.into(imageView);
    }

    private static String imageUrl;
    /**
     * The single Target used for saving, held in a static field; its callback reads imageUrl and
     * appContext as the latest init left them, so a later init changes the URL a pending load is
     * saved under.
     */
    private static Target saveTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (bitmap == null)
                return;
            // The file goes into StoragePaths.imageDetailDir, named from imageUrl through
            // Md5Utils.md5 plus ".png"; the toast appears only when a non-empty path comes back.
            savedImagePath = BitmapUtil.saveBitmap(StoragePaths.imageDetailDir, Md5Utils.md5(imageUrl) + ".png", bitmap);
            scanMediaFile();
            if (!TextUtils.isEmpty(savedImagePath))
                ToastUtil.showToast("图片已保存到" + savedImagePath);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }
    };

    private static String savedImagePath;
    private static String sharedTag;

    /**
     * Broadcasts a scan request for the saved file so the media store picks it up; it relies on
     * the appContext that init set.
     */
    private static void scanMediaFile() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new java.io.File(savedImagePath));
        mediaScanIntent.setData(contentUri);
        appContext.sendBroadcast(mediaScanIntent);
    }

    /**
     * A null context or URL returns without loading; otherwise the URL, context and tag are stored
     * before the bitmap is requested into saveTarget.
     */
    public static void init(Context context, String url, String tag) {
        if (context == null || url == null)
            return;
        imageUrl = url;
        appContext = context;
        sharedTag = tag;
        Picasso.with(context).load(url).into(saveTarget);
    }
}
