/*
 * Lists the user's bets, one row per BetBean, showing the bet time, a result badge, the title, the
 * picked option with its odds and the stake. Refunded and won bets also show the amount returned.
 * setData either replaces the held list or appends to it, so later pages can be added with clear
 * set to false.
 */
package com.a15w.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.MyBetBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.MoneyFormatter;
import unnamed.TimeFormatter;

public class MyguessAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Created here and filled only through setData, so getCount always has a list to read.
	 */
	private List<MyBetBean.BetBean> bets = new ArrayList<>();
	public MyguessAdapter(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * clear=true empties the list first, and null or empty data then adds nothing, so clear=true
	 * with no data leaves zero rows; the caller still has to call notifyDataSetChanged.
	 */
	public void setData(List<MyBetBean.BetBean> data, boolean clear){
		if(clear){
			bets.clear();
		}
		if(data!=null && data.size()>0){
			bets.addAll(data);
		}
	}
	
	@Override
	public int getCount() {
		return bets.size();
	}

	@Override
	public Object getItem(int position) {
		return bets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyguessViewHolder holder;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_my_guess, null);
			holder = new MyguessViewHolder();
			holder.timeText = (TextView) convertView.findViewById(R.id.txt_time);
			holder.statusText = (TextView) convertView.findViewById(R.id.txt_status);
			holder.nameText = (TextView) convertView.findViewById(R.id.txt_name);
			holder.guessWinNameText = (TextView) convertView.findViewById(R.id.txt_guess_winname);
			holder.oddText = (TextView) convertView.findViewById(R.id.txt_odd);
			holder.moneyNumText = (TextView) convertView.findViewById(R.id.txt_money_num);
			holder.winMoneyText = (TextView) convertView.findViewById(R.id.txt_win_money);

			convertView.setTag(holder);
		}else {
			holder = (MyguessViewHolder)convertView.getTag();
		}

		MyBetBean.BetBean bet = this.bets.get(position);

		if(bet != null){
			// times is in seconds and is scaled to milliseconds; the 1000L makes the product a
			// long, so large values do not overflow int.
			String time = TimeFormatter.formatDateTime(bet.getTimes()*1000L);
			holder.timeText.setText(time);
			if(bet.getStatus() != null){
				// Status types: 3 is a void bet with the stake refunded, 1 a win with the payout
				// shown, 2 a loss, and any other type is drawn as still pending.
				if(3 == bet.getStatus().getType()){//不计算
					holder.statusText.setBackgroundResource(R.drawable.invalid_result);
					holder.winMoneyText.setVisibility(View.VISIBLE);
					holder.winMoneyText.setText("退还： " + MoneyFormatter.format(bet.getMoney()) + "竞币");
				}else if(1 == bet.getStatus().getType()){//胜
					holder.statusText.setBackgroundResource(R.drawable.success_result);
					holder.winMoneyText.setVisibility(View.VISIBLE);
					holder.winMoneyText.setText("获得： " + MoneyFormatter.format(bet.getWin()) + "竞币");
				}else if(2 == bet.getStatus().getType()){//负
					holder.statusText.setBackgroundResource(R.drawable.fail_result);
					holder.winMoneyText.setVisibility(View.GONE);
				}else{
					holder.statusText.setBackgroundResource(R.drawable.wait_result);
					holder.winMoneyText.setVisibility(View.GONE);
				}
			}

			// A null title or option becomes an empty string, so a recycled row does not keep the
			// previous bet's text.
			holder.nameText.setText(bet.getTitle() == null ? "" : bet.getTitle());
			holder.guessWinNameText.setText(bet.getOpt() == null ? "" : bet.getOpt());
			holder.oddText.setText("（当前赔率" + MoneyFormatter.format(bet.getOdds()) + "）");

			holder.moneyNumText.setText(MoneyFormatter.format(bet.getMoney()) + "竞币");
		}

		return convertView;
	}
	
	 class MyguessViewHolder{
		 TextView timeText;
		 TextView statusText;
		 TextView nameText;
		 TextView guessWinNameText;
		 TextView oddText;
		 TextView moneyNumText;
		 TextView winMoneyText;
	 }

	
	
	
}
