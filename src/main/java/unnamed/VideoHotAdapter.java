/*
 * Lists hot videos. Each row shows a thumbnail, title, time and view count, and opens the video
 * through AppUtils.openPage when tapped. Rows are recycled through a holder kept in the view's
 * tag, and every bind rewrites all four views and the click listener.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.VideoHotBean;

import java.util.List;

public class VideoHotAdapter extends BaseAdapter {

    private Context context;
    private List<VideoHotBean.ListBean> videos;

    public VideoHotAdapter(Context context, List<VideoHotBean.ListBean> videos) {
        this.context = context;
        this.videos = videos;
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

        VideoHotHolder holder = null;

        if (convertView == null){
            holder = new VideoHotHolder();
            // Passing the parent with attach false gives the row the parent's layout params
            // without adding it there.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_hot,parent,false);
            holder.image = (ImageView)convertView.findViewById(R.id.video_hot_img);
            holder.title = (TextView)convertView.findViewById(R.id.video_hot_title);
            holder.time = (TextView)convertView.findViewById(R.id.video_hot_time);
            holder.viewCount = (TextView)convertView.findViewById(R.id.video_hot_see);
            convertView.setTag(holder);
        }else {
            holder = (VideoHotHolder)convertView.getTag();
        }

        // Final so the click listener below can capture it.
        final VideoHotBean.ListBean listBean = videos.get(position);

        // The big default icon serves as both placeholder and error image.
        PicassoImageLoader.loadSimple(holder.image, listBean.getThumbnail(), R.drawable.list_single_big_icon,
                R.drawable.list_single_big_icon);
        holder.title.setText(listBean.getTitle());
        holder.time.setText(listBean.getTime());
        holder.viewCount.setText(listBean.getViews());

        // Replaced on every bind, so a recycled row opens the item now shown, not the one it first
        // held.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openPage(context, 1, listBean.getExtra());
            }
        });

        return convertView;
    }

    class VideoHotHolder{
        ImageView image;
        TextView title;
        TextView time;
        TextView viewCount;

        private VideoHotHolder() {}
    }

}
