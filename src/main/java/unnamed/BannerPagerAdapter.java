/*
 * Fills a ViewPager with one banner page per match entry, and each page takes 80% of the pager
 * width so part of the next page stays visible. instantiateItem inflates a page, fills its image,
 * status label and title from the entry at that position, attaches a tap that opens
 * MatchListActivity, and adds the page to the container. destroyItem removes that same view again.
 * The page view itself serves as the key object, which isViewFromObject checks by identity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.MatchListActivity;
import com.a15w.android.bean.CompetitionBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;
import android.support.v4.view.PagerAdapter;

public class BannerPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Kept by reference, so later changes to the caller's list show only after the pager is told
     * its data changed.
     */
    private List<CompetitionBean.MatchlistEntity> matchList;


    public BannerPagerAdapter(Context context, List<CompetitionBean.MatchlistEntity> matches) {
        this.context = context;
        this.matchList = matches;
    }

    @Override
    public int getCount() {
        return matchList.size();
    }

    @Override
    public float getPageWidth(int position) {
        // Every page is 0.8 of the pager width. For example, a 1000 px pager lays out an 800 px
        // page and shows the first 200 px of its neighbour.
        return 0.8f;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works here because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem added, so it can be removed directly.
        View view = (View) object;
        ((ViewPager) container).removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = View.inflate(context, R.layout.item_competition_banner, null);
        RoundedImageView imageView = (RoundedImageView) view.findViewById(R.id.image);
        TextView statusText = (TextView) view.findViewById(R.id.txt_status);
        TextView titleText = (TextView) view.findViewById(R.id.title);

        // A null list or null entry leaves the inflated layout unfilled and without a click
        // handler. It is still added and returned, so the pager has a page for that position.
        if (matchList == null || matchList.get(position) == null) {

        } else {
            final CompetitionBean.MatchlistEntity match = matchList.get(position);
            if (match != null) {
                //图片
                ImageLoader.loadSimple(imageView, match.getCategoryThumb(), 0, 0);
                if (match.getStatus() != null) {
                    // Type 0 gets the ended background and falls back to "已结束" when there is no
                    // message. Every other type gets the other background and an empty fallback. A
                    // null status leaves the label as the layout defines it.
                    if (match.getStatus().getType() == 0) {
                        statusText.setText(match.getStatus().getMessage() == null ? "已结束" :
                                match.getStatus().getMessage());
                        statusText.setBackgroundResource(R.drawable.competition_end);

                    } else {
                        statusText.setText(match.getStatus().getMessage() == null ? "" :
                                match.getStatus().getMessage());
                        statusText.setBackgroundResource(R.drawable.competition_jinxingzhong);

                    }
                }

                //名称
                titleText.setText(match.getCategoryName() == null ? "" : match.getCategoryName());

            }
            // The listener captures the final match of this position, so each page opens its own
            // entry.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MatchListActivity.class);
                    // The category id travels under "extra_channel_alias", and the name (or ""
                    // when null) travels under "title".
                    intent.putExtra("extra_channel_alias", match.getCategoryId());
                    intent.putExtra(
                            "title",
                            match.getCategoryName() == null ? "" : match.getCategoryName()
                    );
                    context.startActivity(intent);
                }
            });

        }

        ((ViewPager) container).addView(view);

        return view;
    }

}
