/*
 * Supplies the pages of an image banner. Each page is an ImageView, inflated when the recycling
 * adapter passes no view back and reused otherwise. Each page is sized to the pager height and the
 * screen width, and Glide loads the slider's cover into it. Pager positions map onto the slider
 * list through getRealPosition, which wraps them by realCount when infinite is on; getCount then
 * reports Integer.MAX_VALUE. setSliders copies new items into the list given at construction
 * rather than replacing it. A tap on a slider with a non-empty extra opens that slider's page.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.a15w.android.R;
import com.a15w.android.bean.HomeContentBean;
import com.a15w.android.widget.autoviewpager.ListUtils;
import com.a15w.android.widget.autoviewpager.RecyclingPagerAdapter;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter2 extends RecyclingPagerAdapter {


    /**
     * Used to inflate pages, read dimensions, start Glide, log analytics events and open pages.
     */
    private Context context;
    private LayoutInflater inflater;

    /**
     * Set at construction and kept in step with the list contents by setSliders.
     */
    private int realCount;

    private List<Bitmap> bitmaps;

    /**
     * Shared by all getView calls and overwritten on each bind, so it holds only the cover of the
     * page built last.
     */
    private String currentCover;

    private List<HomeContentBean.SliderBean> sliders;

    /**
     * Off by default; switching it changes both getCount and getRealPosition.
     */
    private boolean infinite;

    private int viewType;

    class BannerViewHolder {
        ImageView image;
    }

    public BannerPagerAdapter2(Context context, List<HomeContentBean.SliderBean> sliders) {
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        infinite = false;
        bitmaps = new ArrayList<Bitmap>();
        realCount = ListUtils.getSize(sliders);
        this.sliders = sliders;
    }

    @Override
    public int getCount() {
        // In finite mode the sliders list must be non-null, since its size is read directly.
        return infinite ? Integer.MAX_VALUE : sliders.size();
    }

    public void setSliders(List<HomeContentBean.SliderBean> sliders) {
        // Nothing happens when the adapter was built with no list. Passing the very list the
        // adapter already holds leaves it empty, because clear runs before addAll.
        if(this.sliders != null) {
            this.sliders.clear();
            this.sliders.addAll(sliders);
            realCount = ListUtils.getSize(this.sliders);
        }
    }

    /**
     * get really position
     *
     * @param position
     * @return
     */
    public int getRealPosition(int position) {
        // Example: realCount 4 and pager position 9 give 9 % 4 = 1. In infinite mode a realCount
        // of 0 throws ArithmeticException.
        return infinite ? position % realCount : position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup container) {

       // view is the page the recycling adapter hands back for reuse, or null when none is
       // available.
       ImageView imageView = (ImageView) view;

        if (imageView == null) {
            // Inflated against the container so it gets layout params, but not attached, because
            // the pager adds the page itself.
            imageView = (ImageView)inflater.inflate(R.layout.item_banner,container, false);
        }


        // A null slider or an empty cover falls back to a fixed string. Glide's error drawable
        // then covers any failed load.
        if(sliders.get(getRealPosition(position)) != null) {
            if(!TextUtils.isEmpty(sliders.get(getRealPosition(position)).getCover())) {
                currentCover = sliders.get(getRealPosition(position)).getCover();
            } else {
                currentCover = "www.baidu.com";
            }
        }
        else {
            currentCover = "www.baidu.com";
        }
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        // These values override the sizes in the item layout on every bind, reused pages included.
        lp.height = (int)context.getResources().getDimension(R.dimen.viewpager_height);
        lp.width = DensityUtil.screenWidth;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(lp);
        Glide.with(context).load(currentCover).
                centerCrop().
                error(R.drawable.lunbo_default).
                placeholder(R.drawable.lunbo_default).
                into(imageView);
        // The listener is set again on each bind so that it captures this page's position.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing unless the slider's extra is non-empty. Real positions 0 to 5
                // also pass "dynamic_banner" plus position + 1 to Analytics.onEvent. Higher positions only
                // open the item.
                if (StringUtils.isNotEmpty(sliders.get(getRealPosition(position)).getExtra())) {
                    switch (getRealPosition(position)) {
                        case 0:
                            Analytics.onEvent(context, "dynamic_banner1");
                            break;
                        case 1:
                            Analytics.onEvent(context, "dynamic_banner2");
                            break;
                        case 2:
                            Analytics.onEvent(context, "dynamic_banner3");
                            break;
                        case 3:
                            Analytics.onEvent(context, "dynamic_banner4");
                            break;
                        case 4:
                            Analytics.onEvent(context, "dynamic_banner5");
                            break;
                        case 5:
                            Analytics.onEvent(context, "dynamic_banner6");
                            break;
                    }
                    // articleType must parse as an int, or the tap throws NumberFormatException.
                    DeviceUtils.openPage(context,Integer.parseInt(sliders.get(getRealPosition(position)).getArticleType()),sliders.get(getRealPosition(position)).getExtra());
                }
            }
        });
        return imageView;
    }

    /**
     * @return the infinite
     */
    public boolean isInfinite() {
        return infinite;
    }

    /**
     * @param infinite should loop infinitely
     */
    public BannerPagerAdapter2 setInfinite(boolean infinite) {
        // Returns this so the call can be chained after construction.
        this.infinite = infinite;
        return this;
    }
}
