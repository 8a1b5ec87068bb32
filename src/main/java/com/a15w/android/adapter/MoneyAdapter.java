/*
 * Shows the preset recharge amounts followed by one extra row holding a free-amount input, and
 * keeps the selection inside the beans through their ischoose flag, "1" for selected and "0" for
 * not. Clicking a preset marks it alone as "1". Clicking the input sets every flag to "0". Both
 * clicks then call notifyDataSetChanged, so every row is redrawn from the new flags. The input row
 * becomes editable only when no preset is selected. addAmountWatcher attaches a text watcher, once
 * per EditText, that caps typed amounts at maxAmount.
 */
package com.a15w.android.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a15w.android.R;
import com.a15w.android.bean.AccountRechargeBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.ExitHelper;

public class MoneyAdapter extends BaseAdapter{
	Context context;
	List<AccountRechargeBean>  rechargeList;
	/**
	 * Points at this adapter so the anonymous click listeners can call notifyDataSetChanged on it.
	 */
	private MoneyAdapter self;
	/**
	 * Rebuilt each time the input row is drawn; only its size is read, to compare with the number
	 * of beans.
	 */
	private List<String> selectedList = new ArrayList();

	public MoneyAdapter(Context context) {
		super();
		this.context = context;
		self = this;
	}
	
	/**
	 * Keeps the caller's list rather than a copy, and the click handlers write ischoose flags into
	 * it; it must be set before the count is asked for.
	 */
	public void setData(List<AccountRechargeBean> rechargeList){
		this.rechargeList = rechargeList;
	}
	
	@Override
	public int getCount() {
		// One row more than the data: positions 0 to size-1 are presets and position size is the
		// amount input, so 4 beans give 5 rows.
		return rechargeList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return rechargeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MoneyViewHolder holder;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_recharge, null);
			holder = new MoneyViewHolder();
			holder.moneyLayout = (RelativeLayout) convertView.findViewById(R.id.rlyt_money);
			holder.showLayout = (RelativeLayout) convertView.findViewById(R.id.rlyt_show);
			holder.moneyText = (TextView) convertView.findViewById(R.id.text_money);
			holder.checkImage = (ImageView) convertView.findViewById(R.id.img_gou);
			holder.editText = (EditText) convertView.findViewById(R.id.edit);
			convertView.setTag(holder);
		}else {
			holder = (MoneyViewHolder)convertView.getTag();
		}
		if(position < rechargeList.size()) {
			holder.editText.setVisibility(View.GONE);
			holder.showLayout.setVisibility(View.VISIBLE);
			holder.moneyText.setText(rechargeList.get(position).getMoney());
			// A selected preset is drawn red with a check mark and made unclickable, so tapping it
			// again does nothing.
			if("1".equals(rechargeList.get(position).getIschoose())) {
				holder.moneyLayout.setBackground(context.getDrawable(R.drawable.red30_stroken_white_bg_3corner));
				holder.moneyText.setTextColor(context.getResources().getColor(R.color.red_e03030));
				holder.checkImage.setVisibility(View.VISIBLE);
				holder.moneyLayout.setClickable(false);
			} else {
				holder.moneyLayout.setBackground(context.getDrawable(R.drawable.graye0_stroken_white_bg_3corner));
				holder.moneyText.setTextColor(context.getResources().getColor(R.color.gray_666666));
				holder.checkImage.setVisibility(View.GONE);
				holder.moneyLayout.setClickable(true);
				holder.moneyLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The context is cast to Activity here, so the adapter must be built with
						// an Activity.
						ExitHelper.prepare((Activity) context);
						rechargeList.get(position).setIschoose("1");
						for(int i=0;i<rechargeList.size();i++){//将数据一一对应，只留自己是选中状态
							if(i!=position)
								rechargeList.get(i).setIschoose("0");

							Log.d("efdfsfdsfs", "onClick----ischoose=" + rechargeList.get(position).getIschoose()+ "----position=" + position);
						}
						self.notifyDataSetChanged();
					}
				});
			}
			
		} else if(position == rechargeList.size()) {
			selectedList.clear();//清空
			holder.showLayout.setVisibility(View.GONE);
			holder.editText.setVisibility(View.VISIBLE);
			holder.editText.setEnabled(true);
			// Counts beans flagged "0"; a bean whose flag is neither "0" nor "1" is not counted
			// and so keeps the input locked.
			for(int i=0;i<rechargeList.size();i++){
				if("0".equals(rechargeList.get(i).getIschoose())){
					selectedList.add(rechargeList.get(i).getIschoose());//记录每一条未选中的数据
				}
			}
			// The input can take focus only when no preset is selected, as when 3 of 3 beans are
			// "0"; an empty list also passes, since 0 equals 0.
			if(selectedList != null && selectedList.size() == rechargeList.size()) {
				ExitHelper.with(context).apply();
				holder.editText.setFocusable(true);
				holder.editText.setFocusableInTouchMode(true);
				holder.editText.requestFocus();
				addAmountWatcher(holder.editText);
			} else {
				holder.editText.setFocusable(false);
				holder.editText.setFocusableInTouchMode(false);
			}

			final MoneyViewHolder finalHolder = holder;
			holder.editText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//	点击输入金额，把列表改为未选，输入控件状态改为true
					for(int i=0;i<rechargeList.size();i++){
						rechargeList.get(i).setIschoose("0");
					}
					finalHolder.editText.setFocusable(true);
					finalHolder.editText.setFocusableInTouchMode(true);
					finalHolder.editText.requestFocus();
			        finalHolder.editText.setEnabled(true);//设置可编辑
					addAmountWatcher(finalHolder.editText);
					self.notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}
	
	class MoneyViewHolder{
		RelativeLayout moneyLayout;
		RelativeLayout showLayout;
		TextView moneyText;
		ImageView checkImage;
		EditText editText;
	}

	/**
	 * Bounds for the typed amount; -1 in either one makes both watcher callbacks return before any
	 * check.
	 */
	private float minAmount = 0;
	private float maxAmount = 10000;
	private void addAmountWatcher(final EditText editText) {
		// getView and the input's click listener both call this on every pass, so the tag marks an
		// EditText that already has a watcher and keeps a second one from being added.
		if (editText.getTag(R.id.edit) != null) {
			return;
		}
		editText.setTag(R.id.edit, Boolean.TRUE);
		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Runs only when the edit starts at index 2 or later, that is, when at least two
				// characters come before the change.
				if (start > 1) {
					if (minAmount == -1 || maxAmount == -1){
						return;
					}
					float amount = Float.parseFloat(s.toString());
					if (amount > maxAmount) {
						String hintValue = String.valueOf(maxAmount);
						editText.setText(hintValue);
					} else if (amount < minAmount) {
						String hintValue = String.valueOf(minAmount);
					}

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s == null || s.equals("")) {
					return ;
				}

				if (minAmount == -1 || maxAmount == -1) {
					return ;
				}
				// Text that does not parse leaves amount at 0, which passes the cap check
				// unchanged.
				float amount = 0;
				try {
					amount = Float.parseFloat(s.toString());
				} catch (NumberFormatException e) {

				}

				// Typing 12000 shows the toast and sets the text to String.valueOf(10000f),
				// "10000.0"; that setText runs this watcher again, but the new value is not above
				// the cap, so it stops there.
				if (amount > maxAmount) {
					Toast.makeText(context, "金额不能超过10000", Toast.LENGTH_SHORT).show();
					editText.setText(String.valueOf(maxAmount));
				}

			}

		});

	}
}
