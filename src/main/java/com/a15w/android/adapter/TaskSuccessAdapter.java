/*
 * Turns a list of strings into rows of the item_task_detail layout and caches each row's views in
 * a holder stored as the view's tag. getView binds no string to those views, so the data decides
 * only how many rows there are.
 */
package com.a15w.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;

import java.util.List;

public class TaskSuccessAdapter extends BaseAdapter{
	private Context context;
	private List<String> items;

	public TaskSuccessAdapter(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Must be called before getCount, which reads the list's size.
	 */
	public void setData(List<String> data){
		this.items = data;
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
		TaskSuccessViewHolder holder = null;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_task_detail, null);
			holder = new TaskSuccessViewHolder();
			holder.numText = (TextView) convertView.findViewById(R.id.txt_no);
			holder.headImage = (ImageView) convertView.findViewById(R.id.img_user_head);
			holder.name1Text = (TextView) convertView.findViewById(R.id.name1);
			holder.name2Text = (TextView) convertView.findViewById(R.id.name2);
			holder.timeText = (TextView) convertView.findViewById(R.id.txt_time);
			convertView.setTag(holder);
		}else {
			// A recycled view already carries its holder, so the lookups are not repeated.
			holder = (TaskSuccessViewHolder)convertView.getTag();
		}
		return convertView;
	}
	
	class TaskSuccessViewHolder{
		TextView numText;
		ImageView headImage;
		TextView name1Text;
		TextView name2Text;
		TextView timeText;
	}

}
