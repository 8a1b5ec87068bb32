/*
 * Lists topic guesses on the home screen, each row with a name, a status line, a participant count
 * and, when getHt() has entries, a ShouyeTopicGuessLinearlayout of choices. A choice tapped inside
 * that layout is passed on through the adapter's OnOrderListener, so setOrderListener must be
 * called before a choice can be tapped. Tapping the row itself copies the topic into a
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
import com.a15w.android.widget.ShouyeTopicGuessLinearlayout;

import java.util.List;

import unnamed.TimeFormatter;

public class ShouyeTopicGuessAdapter extends BaseAdapter{
	private Context context;
	private List<TopicGuessListBean.ListEntity> topics;

	/**
	 * Receives order taps; set through setOrderListener and read only when a choice is tapped.
	 */
	OnOrderListener orderListener;

	public ShouyeTopicGuessAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * Keeps the caller's list; it must be set before getCount runs, since getCount reads its size.
	 */
	public void setData(List<TopicGuessListBean.ListEntity> data){
		this.topics = data;
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShouyeTopicGuessViewHolder holder = null;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_shouye_topic_guess, null);
			holder = new ShouyeTopicGuessViewHolder();
			holder.titleText = (TextView) convertView.findViewById(R.id.txt_title);
			holder.timeText = (TextView) convertView.findViewById(R.id.txt_time);
			holder.peopleText = (TextView) convertView.findViewById(R.id.txt_people);
			holder.guessLayout = (ShouyeTopicGuessLinearlayout) convertView.findViewById(R.id.llyt_guess);
			holder.line = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}else {
			holder = (ShouyeTopicGuessViewHolder) convertView.getTag();
		}

		final TopicGuessListBean.ListEntity topic = topics.get(position);
		if(topic != null) {
			holder.titleText.setText(topic.getName() == null ? "" : topic.getName());
			if(topic.getStatus() != null) {
				// Maps the status type to a label; types 3 and 4 share one label, and a type
				// outside 0 to 6 leaves the text as it was.
				switch (topic.getStatus().getType()) {
					case 0:
						holder.timeText.setText("竞猜异常");
						break;
					case 1:
						holder.timeText.setText("未开盘");
						break;
					case 2:
						// etimes is in seconds. For example, an end 90 s from now gives remaining = 90000
						// ms, which formatDuration takes.
						long remaining = topic.getEtimes() * 1000L - System.currentTimeMillis();
						// Once the end time has passed, the label is blanked rather than showing a
						// negative duration; the countdown only changes when the row is redrawn.
						if (remaining > 0) {
							holder.timeText.setText("剩余时间:" + TimeFormatter.formatDuration(remaining));
						} else {
							holder.timeText.setText("");
						}

						break;
					case 3:
						holder.timeText.setText("等待结算");
						break;
					case 4:
						holder.timeText.setText("等待结算");
						break;
					case 5:
						holder.timeText.setText("已结算");
						break;
					case 6:
						holder.timeText.setText("流盘");

						break;
				}
			}

			holder.peopleText.setText(topic.getJoinNum() + "人参与");

			if(topic.getHt() != null && topic.getHt().size() > 0){
				holder.guessLayout.setVisibility(View.VISIBLE);
				// The listener is set again on every bind, since a recycled row's layout may have
				// been bound to a different topic.
				holder.guessLayout.setData(topic);
				holder.guessLayout.setOrderListener(new ShouyeTopicGuessLinearlayout.GoOrderListener() {

					@Override
					public void order(String topicid, String hid, String htname, String oddsid, double odds) {
						orderListener.placeOrder(topicid, hid, htname, oddsid, odds);
					}
				});
			}else{
				holder.guessLayout.setVisibility(View.GONE);
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Null fields become empty strings, both the share URL and the URL are filled
					// from getShareUrl, and the bean's type is set to 12.
					ShareTopicGuessBean shareTopicGuess=new ShareTopicGuessBean();
					shareTopicGuess.setName(topic.getName()==null?"":topic.getName());
					shareTopicGuess.setExcerpt(topic.getExcerpt() == null ? "" : topic.getExcerpt());
					shareTopicGuess.setShareUrl(topic.getShareUrl() == null ? "" : topic.getShareUrl());
					shareTopicGuess.setThumbnail(topic.getThumbnail()==null?"":topic.getThumbnail());
					shareTopicGuess.setChangyanSid(topic.getChangyanSid()==null?"":topic.getChangyanSid());
					shareTopicGuess.setUrl(topic.getShareUrl()==null?"":topic.getShareUrl());
					shareTopicGuess.setType(12);

					// The adapter's own context starts the activity, and the bean travels as the
					// topic_guess_share extra.
					Intent intent = new Intent(ShouyeTopicGuessAdapter.this.context,H5SingleUrlActivity.class);
					intent.putExtra("topic_guess_share", shareTopicGuess);
					ShouyeTopicGuessAdapter.this.context.startActivity(intent);
				}
			});
		}

		// The divider under the last row is hidden; it is set in both branches because rows are
		// recycled.
		if(position == topics.size()-1){
			holder.line.setVisibility(View.GONE);
		}else {
			holder.line.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
	class ShouyeTopicGuessViewHolder{
		TextView titleText;
		TextView timeText;
		TextView peopleText;
		ShouyeTopicGuessLinearlayout guessLayout;
		View line;
	}

	public void setOrderListener(OnOrderListener orderListener) {
		this.orderListener = orderListener;
	}

	public interface OnOrderListener{
		void placeOrder(String topicid,String hid,String htname,String oddsid,double odds);
	}


}
