/*
 * Adapter for a user's team news list. updateItems builds up an untyped list, while getView
 * inflates the news row layout and looks up its image and text views without filling them. The row
 * count is fixed at three rather than taken from the stored items.
 */
package com.a15w.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户球队新闻列表适配器
 */
public class UserTeamNewsAdapter extends BaseAdapter {
	private Context context;

	private List items;

	public UserTeamNewsAdapter(Context context) {
		this.context = context;
		// Starts empty so that updateItems can append without a null check.
		items = new ArrayList();
	}

	/**
	 * isClear true replaces the stored items and false appends to them. A null or empty list adds
	 * nothing, so clearing with one leaves the list empty. Observers are not notified here.
	 */
	public void updateItems(List newsList,boolean isClear) {
		if (isClear){
			items.clear();
		}
		if (newsList != null && newsList.size()>0){
			items.addAll(newsList);
		}
	}

	@Override
	public int getCount() {
		return 3;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_fragment_user_team_news, null);
			viewHolder.leftImage = (ImageView) convertView.findViewById(R.id.iv_left_image);
			viewHolder.videoTimeView = (TextView) convertView.findViewById(R.id.tv_video_time);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_headerlines_title);
			viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_headerlines_content);
			viewHolder.labelView = (TextView) convertView.findViewById(R.id.tv_label);
			viewHolder.deliveryTimeView = (TextView) convertView.findViewById(R.id.tv_delivery_time);
			viewHolder.commentView = (TextView) convertView.findViewById(R.id.tv_comment);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	class ViewHolder {
		ImageView leftImage;
		TextView videoTimeView;
		TextView titleView;
		TextView contentView;
		TextView labelView;
		TextView deliveryTimeView;
		TextView commentView;
	}
}
