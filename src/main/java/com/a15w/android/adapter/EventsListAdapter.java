/*
 * Feeds a list of events in which each row shows only the event thumbnail. A default drawable is
 * shown while the image loads and if loading fails.
 */
package com.a15w.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.a15w.android.R;
import com.a15w.android.bean.EventsListBean;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader;

public class EventsListAdapter extends BaseAdapter {

	private Context context;
	private List<EventsListBean.ListBean> items;

	public EventsListAdapter(Context ctx) {
		this.context = ctx;
		items = new ArrayList<>();
	}

	/**
	 * Copies the given items and replaces the old ones; the caller must still call
	 * notifyDataSetChanged.
	 */
	public void setItems(List<EventsListBean.ListBean> items) {
		this.items.clear();
		this.items.addAll(items);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is created and cached only for a freshly inflated row; recycled rows reuse the
		// holder found in their tag.
		if (convertView == null) {
			convertView = View.inflate(context,R.layout.item_events_list,null);
			EventsItemHolder hd = new EventsItemHolder();
			hd.image = (RoundedImageView)convertView.findViewById(R.id.iv_event_list_img);
			convertView.setTag(hd);
		}

		EventsItemHolder holder = (EventsItemHolder) convertView.getTag();
		EventsListBean.ListBean item = items.get(position);
		ImageLoader.loadSimple(holder.image,item.getThumbnail(),R.drawable.list_single_icon_default,R.drawable.list_single_icon_default);
		return convertView;
	}

	class EventsItemHolder {
		private RoundedImageView image;

		private EventsItemHolder() {}
	}
}
