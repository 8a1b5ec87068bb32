/*
 * Binds guess-topic entries to list rows, each showing a title, a status or countdown label, a
 * participant count and, when the entry has any ht items, a TopicGuessLinearlayout of betting
 * options. The caller supplies the list with setItems and registers an OrderListener with
 * setOrderListener. getView reuses rows through a ViewHolder kept in the row's tag. Taps inside a
 * row's guess layout go to that listener, while a tap on the row itself packs the entry into a
 * ShareTopicGuessBean and opens H5SingleUrlActivity with it.
 */
package com.a15w.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.H5SingleUrlActivity;
import com.a15w.android.bean.ShareTopicGuessBean;
import com.a15w.android.bean.TopicGuessListBean;
import com.a15w.android.widget.TopicGuessLinearlayout;

import java.util.List;

import unnamed.TimeFormatter;

public class TopicGuessListAdapter extends BaseAdapter {

	private Context context;
	// 列表数据
	private List<TopicGuessListBean.ListEntity> items;

	public TopicGuessListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list reference and takes the row count from it. Nothing here calls
	 * notifyDataSetChanged, so the caller does that after changing the data.
	 */
	public void setItems(List<TopicGuessListBean.ListEntity> items) {
		this.items = items;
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
		ViewHolder viewHolder = null;
		// A new row has its views looked up once and stored as the tag, and a recycled row reads
		// them back. The setTag call below is what makes the else branch work.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_topic_guess, null);
			viewHolder = new ViewHolder();

			viewHolder.titleView = (TextView) convertView.findViewById(R.id.txt_title);
			viewHolder.timeView = (TextView) convertView.findViewById(R.id.txt_time);
			viewHolder.peopleView = (TextView) convertView.findViewById(R.id.txt_people);
			viewHolder.guessLayout = (TopicGuessLinearlayout) convertView.findViewById(R.id.llyt_guess);
			viewHolder.dividerLine = convertView.findViewById(R.id.line);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		final TopicGuessListBean.ListEntity entry = items.get(position);

		if (null != entry) {
			viewHolder.titleView.setText(entry.getName() == null ? "" : entry.getName());

			if (entry.getStatus() != null) {
				switch (entry.getStatus().getType()) {
				case 0:
					viewHolder.timeView.setText("竞猜异常");
					break;
				case 1:
					viewHolder.timeView.setText("未开盘");
					break;
				case 2:
					// etimes is treated as seconds and scaled to milliseconds, and 1000L keeps the
					// product in long arithmetic. For example, etimes 1,000,060 against a clock of
					// 1,000,000,000 ms leaves 60,000 ms, which is shown as a countdown. A result
					// of zero or less clears the label. The value is computed only when the row is
					// bound.
					long time = (entry.getEtimes() * 1000L - System.currentTimeMillis());
					if (time > 0) {
						viewHolder.timeView.setText("剩余时间:" + TimeFormatter.formatDuration(time));
					} else {
						viewHolder.timeView.setText("");

					}
					break;
				case 3:
					viewHolder.timeView.setText("等待结算");
					break;
				case 4:
					viewHolder.timeView.setText("等待结算");
					break;
				case 5:
					viewHolder.timeView.setText("已结算");
					break;
				case 6:
					viewHolder.timeView.setText("流盘");
					break;

				// Any other type leaves the label with the text it already held.
				default:
					break;
				}
			}

			viewHolder.peopleView.setText(entry.getJoinNum() + "人参与");

			if (entry.getHt() != null && entry.getHt().size() > 0) {
				viewHolder.guessLayout.setVisibility(View.VISIBLE);
				viewHolder.guessLayout.setData(entry);
				// A new listener is set on each bind. It reads orderListener at tap time, so a
				// listener registered after binding still receives the order.
				viewHolder.guessLayout.setOrderListener(new TopicGuessLinearlayout.GoOrderListener() {

					@Override
					public void order(String gameid, String teamid, String type, String teamname, double odds) {
						orderListener.placeOrder(gameid, teamid, type, teamname, odds);

					}
				});
			} else {
				// GONE rather than INVISIBLE, so the row collapses when the entry offers no
				// options.
				viewHolder.guessLayout.setVisibility(View.GONE);
			}

			// Set again on every bind so that a recycled row opens the entry it now shows, not the
			// one it was first inflated for.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					ShareTopicGuessBean bean = new ShareTopicGuessBean();

					bean.setName(entry.getName() == null ? "" : entry.getName());
					bean.setExcerpt(entry.getExcerpt() == null ? "" : entry.getExcerpt());
					bean.setShareUrl(entry.getShareUrl() == null ? "" : entry.getShareUrl());
					bean.setThumbnail(entry.getThumbnail() == null ? "" : entry.getThumbnail());
					bean.setChangyanSid(entry.getChangyanSid() == null ? "" : entry.getChangyanSid());
					// The page URL and the share URL both come from the entry's share URL. Each
					// null field becomes an empty string.
					bean.setUrl(entry.getShareUrl() == null ? "" : entry.getShareUrl());
					bean.setType(12);

					Intent intent = new Intent(context, H5SingleUrlActivity.class);
					intent.putExtra("topic_guess_share", bean);
					context.startActivity(intent);

				}
			});

		}
		// The last row has no divider. Both branches are needed because recycled rows keep their
		// earlier visibility.
		if (position == items.size() - 1) {
			viewHolder.dividerLine.setVisibility(View.GONE);
		} else {
			viewHolder.dividerLine.setVisibility(View.VISIBLE);
		}

		return convertView;

	}

	class ViewHolder {
		TextView titleView;
		TextView timeView;
		TextView peopleView;
		TopicGuessLinearlayout guessLayout;
		View dividerLine;
	}

	OrderListener orderListener;

	public void setOrderListener(OrderListener orderListener) {
		this.orderListener = orderListener;
	}

	public interface OrderListener {

		void placeOrder(String gameid, String teamid, String type, String teamname, double odds);
	}

}
