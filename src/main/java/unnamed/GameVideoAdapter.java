/*
 * Binds game videos to list rows, each holding an inline JCVideoPlayer15w plus source and
 * play-count labels. The player in each row gets the adapter's categoryId, its thumbnail, and a
 * setUp call with an empty first argument, a zero, the video's title and the video bean itself.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.GameVideoBean;
import com.a15w.android.widget.JCVideoPlayer15w;

import java.util.List;

public class GameVideoAdapter extends BaseAdapter {

    private Context context;
    private List<GameVideoBean.ListBean> videos;
    private String categoryId;

    public GameVideoAdapter(Context context, List<GameVideoBean.ListBean> videos, String categoryId) {
        this.context = context;
        this.videos = videos;
        this.categoryId = categoryId;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GameVideoViewHolder holder;
        if (convertView == null) {
            holder = new GameVideoViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_game_video, parent, false);
            holder.player = convertView.findViewById(R.id.video_player);
            holder.sourceText = convertView.findViewById(R.id.video_hot_from);
            holder.seeCountText = convertView.findViewById(R.id.video_hot_see);
            convertView.setTag(holder);
        } else {
            holder = (GameVideoViewHolder) convertView.getTag();
        }

        GameVideoBean.ListBean video = videos.get(position);
        // Every value is set on each bind because the player view is recycled between videos;
        // categoryId is the same for all rows.
        holder.player.setCategoryId(categoryId);
        holder.player.setUp("", 0, video.getTitle(), video);
        holder.player.setThumb(video.getThumbnail());

        if (StringUtils.isNotEmpty(video.getAuthor())) {
            holder.sourceText.setText(video.getAuthor());
        } else {
            // An empty author falls back to a fixed source label.
            holder.sourceText.setText("电竞头条");
        }
        // The count is shown with a plays suffix, e.g. 1200 becomes "1200播放".
        holder.seeCountText.setText(video.getPlayCount() + "播放");
        return convertView;
    }

    class GameVideoViewHolder {
        JCVideoPlayer15w player;
        TextView sourceText;
        TextView seeCountText;
    }
}
