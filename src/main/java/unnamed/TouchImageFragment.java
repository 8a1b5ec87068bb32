/*
 * Shows one zoomable image from the "url" argument in a PhotoView, with a loading view until it
 * arrives. The first load uses Glide as a bitmap; on failure loadFailed is set, long-press is
 * removed and a toast is shown, and the next tap retries through Picasso with
 * ImageLoadCallbackImpl. Once the image has loaded, a tap toggles the bottom bar of an
 * ImageViewpagerActivity host or closes any other host activity. The long-click listener is
 * attached only after a successful load.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.a15w.android.A15wApplication;
import com.a15w.android.R;
import com.a15w.android.activity.ImageViewpagerActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片查看界面
 */
public class TouchImageFragment extends BaseLazyFragment implements PhotoViewAttacher.OnViewTapListener {

    private boolean needLoad;//是否需要加载
    private View loadingView;//加载框
    private boolean loadFailed = false;//是否加载失败
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private boolean isRetryPending = false;
    private List<String> imageUrls;
    private PhotoView photoView;
    private String imageUrl;//图片url
    /**
     * Captured in onAttach and read by taps, which assume the fragment is still attached.
     */
    private Activity hostActivity;

    private View rootView;


    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Held until a load succeeds, then set on photoView; any failure removes it from the view
     * again.
     */
    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }


    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, so the fragment has to be created with an arguments
        // bundle.
        imageUrl = getArguments().getString("url");
        needLoad = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_touch_img2, container, false);
        photoView = (PhotoView) rootView.findViewById(R.id.touch_iv);
        loadingView = rootView.findViewById(R.id.loading_layout);
        loadingView.setVisibility(View.VISIBLE);
        photoView.setOnViewTapListener(this);
        // The first load uses Glide and retries use Picasso. Both paths must keep
        // loadFailed and the long-click listener in step.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(getActivity())
                    .load(imageUrl)
                    .asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    Bitmap bitmap = resource;
                    // A null bitmap is treated as a failure, but the view keeps its current image
                    // instead of showing the fail icon.
                    if (null != bitmap) {
                        photoView.setImageBitmap(bitmap);
                        loadingView.setVisibility(View.GONE);
                        loadFailed = false;
                        photoView.setOnLongClickListener(longClickListener);
                    } else {
                        photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        loadingView.setVisibility(View.GONE);
                        photoView.setOnLongClickListener(null);
                        loadFailed = true;
                        ToastUtil.show(R.string.error_image_load_failed);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    photoView.setImageResource(R.drawable.icon_img_fail);
                    loadingView.setVisibility(View.GONE);
                    photoView.setOnLongClickListener(null);
                    loadFailed = true;
                    ToastUtil.show(R.string.error_image_load_failed);
                }
            });
        }


        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void loadData() {
        if (needLoad && !userVisible) {
        }
    }


    @Override
    public void onViewTap(View view, float x, float y) {
        // With an empty url no load runs and loadFailed stays false, so a tap goes straight to the
        // bar toggle or finish.
        if (isLoadFailed()) {
            reloadImage();//加载失败时重新加载
        } else {
            if (hostActivity instanceof ImageViewpagerActivity) {
                ((ImageViewpagerActivity) hostActivity).toggleBottomBar();
            } else {
                hostActivity.finish();
            }
        }
    }


    public boolean isLoadFailed() {
        return loadFailed;
    }


    public void reloadImage() {
        // The loading view is shown before the url check, so with an empty url it stays visible
        // and nothing loads.
        loadingView.setVisibility(View.VISIBLE);
        photoView.setScaleType(null);

        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(A15wApplication.getInstance())
                    .load(imageUrl)
                    .into(photoView, new ImageLoadCallbackImpl(photoView));

            // loadFailed is cleared as soon as the retry starts, so taps during the load do not
            // start another one. onError sets it again.
            loadFailed = false;

        }

    }

    /**
     * Returns the zoom to 1.0; does nothing before onCreateView has set photoView.
     */
    public void resetScale() {
        if (photoView != null) photoView.setScale(1.0f);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Uses the same page name as onPause, so each start is paired with an end.
        Analytics.onPageStart("TouchImageList");
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd("TouchImageList");
    }


    /**
     * 加载回调
     */
    class ImageLoadCallbackImpl implements Callback {
        /**
         * The photoView passed from reloadImage; onSuccess and onError also use photoView
         * directly.
         */
        ImageView imageView;

        public ImageLoadCallbackImpl(ImageView imageView) {
            this.imageView = imageView;

        }

        @Override
        public void onSuccess() {
            loadingView.setVisibility(View.GONE);
            loadFailed = false;
            photoView.setOnLongClickListener(longClickListener);
        }

        @Override
        public void onError() {
            photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setImageResource(R.drawable.icon_img_fail);
            loadingView.setVisibility(View.GONE);
            photoView.setOnLongClickListener(null);
            loadFailed = true;
            ToastUtil.show(R.string.error_image_load_failed);
        }
    }


}
