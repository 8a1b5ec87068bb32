/*
 * Shows a match's news items in a ListView, each row with a cached thumbnail, a title and a time.
 * Rows are recycled through a holder stored in the view tag, and the divider is hidden on the last
 * row.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.MatchDetailBean;

import java.util.ArrayList;
import java.util.List;

public class MatchNewsAdapter extends BaseAdapter {

    private Context context;
    /**
     * This initial empty list is replaced by the constructor argument.
     */
    private List<MatchDetailBean.NewsBean> newsList = new ArrayList<>();

    public MatchNewsAdapter(Context context, List<MatchDetailBean.NewsBean> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int i) {
        return newsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NewsViewHolder holder;
        if (view == null) {
            holder = new NewsViewHolder();

            // Inflated without a parent, so the XML root layout params are dropped and the
            // ListView applies its own.
            view = View.inflate(context, R.layout.item_match_news, null);
            holder.thumb = (ImageView) view.findViewById(R.id.iv_news);
            holder.time = (TextView) view.findViewById(R.id.tv_news_time);
            holder.title = (TextView) view.findViewById(R.id.tv_news_title);
            holder.divider = view.findViewById(R.id.line_news);

            view.setTag(holder);
        } else {
            holder = (NewsViewHolder) view.getTag();
        }

        MatchDetailBean.NewsBean news = newsList.get(i);

        // i + 1 equal to the size marks the last row; for example, with 5 items only index 4 hides
        // its divider.
        if (newsList.size() == i + 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // A null item skips image and text binding, leaving the row's views as they were.
        if (news != null) {

            // The same default square is used as both the loading placeholder and the error image.
            ImageUtil.loadImageCached(holder.thumb, news.getThumbnail(), R.drawable.squre_default, R.drawable.squre_default);

            holder.title.setText(news.getTitle());
            holder.time.setText(news.getTime());
        }

        return view;
    }

    public static class NewsViewHolder {
        private ImageView thumb;
        private TextView title;
        private TextView time;
        private View divider;
    }
}
