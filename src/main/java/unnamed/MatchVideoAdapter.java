/*
 * Shows a match's videos in a ListView, each row with a cached thumbnail, a title and a time. A
 * holder stored in the view tag lets recycled rows skip the child lookups. The divider is drawn
 * between rows but hidden on the last row.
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

public class MatchVideoAdapter extends BaseAdapter {

    private Context context;
    /**
     * This initial empty list is replaced by the constructor argument.
     */
    private List<MatchDetailBean.VideoBean> videoList = new ArrayList<>();

    public MatchVideoAdapter(Context context, List<MatchDetailBean.VideoBean> videoList) {
        this.context = context;
        this.videoList = videoList;
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int i) {
        return videoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        MatchVideoAdapter.VideoViewHolder holder;
        if (view == null) {
            holder = new VideoViewHolder();

            // Inflated with a null parent, so the XML root layout params are ignored and the
            // ListView supplies its own.
            view = View.inflate(context, R.layout.item_match_vedio, null);
            holder.thumb = (ImageView) view.findViewById(R.id.iv_vedio);
            holder.title = (TextView) view.findViewById(R.id.tv_vedio_title);
            holder.time = (TextView) view.findViewById(R.id.tv_vedio_time);
            holder.divider = view.findViewById(R.id.line_vedio);

            view.setTag(holder);
        } else {
            holder = (VideoViewHolder) view.getTag();
        }

        MatchDetailBean.VideoBean video = videoList.get(i);

        // The last row is the one where i + 1 equals the size; with 2 videos only index 1 hides
        // its divider.
        if (videoList.size() == i + 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // A null video leaves the thumbnail and texts as the recycled view last showed them.
        if (video != null) {

            // A default square image serves as both the loading placeholder and the error image.
            ImageUtil.loadImageCached(holder.thumb, video.getThumbnail(), R.drawable.squre_default, R.drawable.squre_default);

            holder.time.setText(video.getTime());
            holder.title.setText(video.getTitle());
        }

        return view;
    }

    public static class VideoViewHolder {
        private ImageView thumb;
        private TextView title;
        private TextView time;
        private View divider;
    }
}
