/*
 * Feeds a video list. Callers fill the backing list with addItems and empty it with clearItems.
 * getView binds each entry's title, excerpt, match time, view count, comment count and thumbnail
 * into a reused row. The thumbnail, the time icon and the whole row area each open the entry's
 * page through AppUtils.openPage and log a "video_click" analytics event. getItems exposes the
 * backing list itself, so changes made through it alter the rows directly.
 */
package com.a15w.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.VideoBean;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.Analytics;

/**
 * 视频栏目
 */
public class VideoAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Created once from the constructor's context and reused for every row.
	 */
	private LayoutInflater inflater; // 布局填充器

	final class VideoViewHolder {
		private TextView titleView;// 标题
		private TextView descriptionView; //简介
		private ImageView iconView; // 图片
		private ImageView timeIconView;
		private TextView matchTimeView;// 比赛时间
		private TextView playerNumView;// 播放次数
		private TextView commentNumView;// 评论数
		private View layoutView; // 整体点击区域
	}

	private List<VideoBean.ListBean> items; // 列表数据

	public VideoAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = new ArrayList<>();
	}

	/**
	 * Appends the caller's entries in order. The list must not be null, since ArrayList.addAll
	 * throws on null. Observers are not notified here.
	 */
	public void addItems(List<VideoBean.ListBean> list) {
		items.addAll(list);
	}

	public List<VideoBean.ListBean> getItems() {
		return items;
	}

	public void clearItems() {
		items.clear();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VideoViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the layout parameters on the item layout's root
			// element are not applied.
			convertView = inflater.inflate(R.layout.fragment_match_video_item, null);
			holder = new VideoViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.match_vedio_item_title);
			holder.descriptionView = (TextView) convertView.findViewById(R.id.match_vedio_item_description);
			holder.iconView = (ImageView) convertView.findViewById(R.id.match_vedio_item_icon);
			holder.timeIconView = (ImageView) convertView.findViewById(R.id.tv_time_and_number);
			holder.matchTimeView = (TextView) convertView.findViewById(R.id.tv_match_time);
			holder.playerNumView = (TextView) convertView.findViewById(R.id.tv_player_num);
			holder.commentNumView = (TextView) convertView.findViewById(R.id.tv_comment_num);
			holder.layoutView = convertView.findViewById(R.id.layout_video_father);
			convertView.setTag(holder);
		} else {
			holder = (VideoViewHolder) convertView.getTag();
		}

		// A null entry skips all binding for that row.
		if (items != null && items.get(position) != null) {
			if (items.get(position) != null
					&& items.get(position).getTitle() != null) {
				holder.titleView.setText(items.get(position).getTitle());
			}

			if (items.get(position) != null
					&& items.get(position).getExcerpt() != null) {
				holder.descriptionView.setText(items.get(position).getExcerpt());
			}

			if (items.get(position).getTime() != null) {
				holder.matchTimeView.setText(items.get(position).getTime());
			}
			// Null counts become empty strings, so a recycled row's old numbers are always
			// overwritten. Title, excerpt and time are written only when present.
			String viewsText = items.get(position).getViews() == null ? "" : items.get(position).getViews();
			holder.playerNumView.setText(viewsText);

			String commentsText = items.get(position).getComments() == null ? "" : items.get(position).getComments();
			holder.commentNumView.setText(commentsText);

			// The listener looks the item up again at click time by the captured position. When
			// getExtra is null no page opens, but the click is still logged.
			holder.iconView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					VideoBean.ListBean bean = items.get(position);
					if (bean.getExtra() != null) {
						AppUtils.openPage(context, bean.getArticleType(),
								bean.getExtra());
					}
					Analytics.onEvent(context, "video_click");
				}
			});

			holder.timeIconView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					VideoBean.ListBean bean = items.get(position);
					if (bean.getExtra() != null) {
						AppUtils.openPage(context, bean.getArticleType(),
								bean.getExtra());
					}
					Analytics.onEvent(context, "video_click");
				}
			});

			holder.layoutView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					VideoBean.ListBean bean = items.get(position);
					if (bean.getExtra() != null) {
						AppUtils.openPage(context, bean.getArticleType(),
								bean.getExtra());
					}
					Analytics.onEvent(context, "video_click");
				}
			});

			String thumbnail = items.get(position).getThumbnail() == null ? "" : items.get(position).getThumbnail();
			// A null or empty thumbnail makes no request. Otherwise Picasso loads it
			// asynchronously and shows the default icon while loading and on failure. Because
			// Picasso ties each request to its target ImageView, an earlier load into a recycled
			// row's icon is replaced.
			if (!TextUtils.isEmpty(thumbnail)) {
				Picasso.with(context)
						.load(thumbnail)
						.placeholder(R.drawable.list_three_icon_default)
						.error(R.drawable.list_three_icon_default)
						.into(holder.iconView);
			}
		}
		return convertView;
	}
}
