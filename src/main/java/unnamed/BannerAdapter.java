package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.a15w.android.bean.BuyHomeBean;
import com.a15w.android.widget.autoviewpager.ListUtils;
import com.a15w.android.widget.autoviewpager.RecyclingPagerAdapter;

import java.util.List;

/**
 * Banner pages of the shop tab: one picture per slide (its thumb). With infinite looping on, the
 * pager sees Integer.MAX_VALUE pages and toRealPosition folds a page back onto its slide.
 */
public class BannerAdapter extends RecyclingPagerAdapter {

    private final Context context;
    private final List<BuyHomeBean.SlideBean> slides;
    private final int size;
    private boolean infiniteLoop;

    public BannerAdapter(Context context, List<BuyHomeBean.SlideBean> slides) {
        this.context = context;
        this.slides = slides;
        this.size = ListUtils.getSize(slides);
    }

    public BannerAdapter setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
        return this;
    }

    /** The slide index of a pager position (the position itself when not looping). */
    public int toRealPosition(int position) {
        return infiniteLoop && size > 0 ? position % size : position;
    }

    @Override
    public int getCount() {
        return infiniteLoop && size > 0 ? Integer.MAX_VALUE : size;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        BuyHomeBean.SlideBean slide = slides.get(toRealPosition(position));
        PicassoImageLoader.loadSimple(imageView, slide == null ? null : slide.getThumb(), 0, 0);
        return imageView;
    }
}
