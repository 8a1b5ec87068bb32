/*
 * Shows the latest draw result for each shop: its image, title and issue number, followed by a
 * failure notice, the winner and lucky number, or a countdown to the draw. When a countdown ends,
 * the adapter requests the result for that shop, copies the non-empty fields of the reply into the
 * shop list and calls notifyDataSetChanged so the row is bound again. Countdowns are worked out
 * from the draw end time in seconds and two offsets, which should be set before rows are bound.
 * setShops must be called before the list is shown, because getCount reads the list without a null
 * check.
 */
package com.a15w.android.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.LastResultBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.widget.TimerText;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ImageLoader;

public class LastResultAdapter extends BaseAdapter
{
	Context context;
	/**
	 * Held by reference, not copied; the result callback writes reply fields back into these
	 * entries.
	 */
	List<LastResultBean.ShopEntity> shops;
	/**
	 * Reassigned on every getView, so this field only refers to the row bound last. The countdown
	 * callback reads its own row's holder from the view tag instead.
	 */
	LastResultHolder holder;
	/**
	 * Used together with clockOffset: the countdown subtracts (serverTimeOffset - clockOffset)
	 * seconds from the time left.
	 */
	long serverTimeOffset;
	long clockOffset;

	public LastResultAdapter(Context context)
	{
		this.context = context;
	}


	public void setShops(List<LastResultBean.ShopEntity> shops)
	{
		this.shops = shops;
	}

	public void setServerTimeOffset(long offset)
	{
		serverTimeOffset = offset;
	}

	public void setClockOffset(long offset)
	{
		clockOffset = offset;
	}

	@Override
	public int getCount()
	{

		return shops.size();
	}

	@Override
	public Object getItem(int position)
	{
		return shops.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.item_last_result, null);
			holder = new LastResultHolder();
			holder.image = (ImageView)convertView.findViewById(R.id.image);
			holder.name = (TextView)convertView.findViewById(R.id.txt_name);
			holder.num = (TextView)convertView.findViewById(R.id.txt_num);
			holder.countdown = (TimerText)convertView.findViewById(R.id.countdown);
			holder.nameLayout = (RelativeLayout) convertView.findViewById(R.id.rlyt_name);
			holder.winnerName = (TextView) convertView.findViewById(R.id.name);
			holder.luckyNumber = (TextView) convertView.findViewById(R.id.name_num);
			holder.prizeFail = (TextView) convertView.findViewById(R.id.prize_fail);
			convertView.setTag(holder);
		}
		else
		{
			holder = (LastResultHolder)convertView.getTag();
		}

		LastResultBean.ShopEntity shop = shops.get(position);
		// Position and entity are refreshed on every bind, so a recycled row's callback works on
		// the shop the row shows now.
		holder.position=position;
		holder.entity = shop;

		ImageLoader.loadSimple(holder.image,shop.getThumb().toString(),R.drawable.list_single_icon_default,R.drawable.list_single_icon_default);

		if(!TextUtils.isEmpty(shop.getTitle()))
		{
			holder.name.setVisibility(View.VISIBLE);
			holder.name.setText(shop.getTitle());
		}
		else
		{
			holder.name.setVisibility(View.GONE);
		}

		holder.num.setText("期号："+shop.getNper());

		// tag 为 5 时显示开奖失败信息
		if("5".equals(shop.getTag())){
			Log.d("fhfhfhfh","tag="+shop.getTag()+"position="+position+"msg="+shop.getMessage());
			holder.countdown.setVisibility(View.GONE);
			holder.nameLayout.setVisibility(View.GONE);
			holder.prizeFail.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(shop.getMessage())){
				holder.prizeFail.setText(shop.getMessage());
			}else{
				// This fallback text is used only when the shop carries no message of its own.
				holder.prizeFail.setText("因福彩中心故障，暂时无法开奖，请耐心等待");
			}
		}else{
			holder.prizeFail.setVisibility(View.GONE);
			// The result is shown only when both the winner name and the lucky code are present;
			// otherwise the row shows the countdown.
			if (!TextUtils.isEmpty(shop.getUsername())&&!TextUtils.isEmpty(shop.getQ_user_code()))
			{
				holder.nameLayout.setVisibility(View.VISIBLE);
				holder.countdown.setVisibility(View.GONE);
				// A countdown that answered before the draw hid these two.
				holder.winnerName.setVisibility(View.VISIBLE);
				holder.luckyNumber.setVisibility(View.VISIBLE);

				// On this path the username is parsed as HTML before display.
				holder.winnerName.setText("获得者：" + Html.fromHtml(shop.getUsername()));
				holder.luckyNumber.setText("幸运号码：" + shop.getQ_user_code());
			} else
			{
				holder.nameLayout.setVisibility(View.GONE);
				holder.countdown.setVisibility(View.VISIBLE);

				// This tag is replaced by the holder a few lines below; only the holder tag is
				// read later.
				holder.countdown.setTag(shops.get(position).getNper());

				long remainingMillis = 0;
				if (!TextUtils.isEmpty(shop.getQ_end_time()))
				{
					// 倒计时毫秒数 = (活动结束时间 - 本地时间 - 时间差) * 1000
					BigDecimal end = new BigDecimal(shop.getQ_end_time());
					BigDecimal now = new BigDecimal(System.currentTimeMillis() / 1000);
					BigDecimal serverTime = new BigDecimal(serverTimeOffset);
					BigDecimal clock = new BigDecimal(clockOffset);

					// For example, end 1000, now 900, serverTimeOffset 30 and clockOffset 10 give
					// 100 - (30 - 10) = 80 seconds.
					BigDecimal seconds = end.subtract(now).subtract(serverTime.subtract(clock));
					// longValue drops any fraction, and multiplying by 1000 turns the 80 seconds
					// into 80000 ms.
					remainingMillis = seconds.longValue() * 1000;
				}

				holder.countdown.setTag(holder);
				// An empty or past end time gives 0 or less, so the countdown is hidden and no
				// result request is ever made for this row.
				if (remainingMillis <= 10)
				{
					holder.countdown.setVisibility(View.GONE);
				}
				else
				{

					holder.countdown.setVisibility(View.VISIBLE);
					// Ten extra seconds are added, so the example above runs for 90000 ms before
					// the result is requested.
					holder.countdown.setTimes(remainingMillis + 10 * 1000);

					holder.countdown.setListener(new TimerText.DataListener()
					{
						@Override
						public void onCountdownFinished(TimerText tv)
						{
							tv.setText("正在计算。");
							// The holder comes from the countdown view's tag, which ties the
							// callback to the row this view belongs to when it finishes.
							final LastResultHolder h = (LastResultHolder)tv.getTag();

							RequestApi<LastResultBean> api = new RequestApi<LastResultBean>(2, "https://api.market.example/");

							Map<String, String> params = new HashMap<>();
							// The request is keyed by the shop id of the list entry at the
							// holder's current position.
							params.put("shopid",String.valueOf(shops.get(h.position).getShopid()));

							try
							{
								api.request(context, "", false, RequestInterface.class, RequestInterface.class.getMethod("getLastResult", Map.class), new RequestApi.RequestCallback()
								{
									@Override
									public void onSuccess(Object result)
									{
										if(null != result )
										{
											LastResultBean response = (LastResultBean) result;
											// The reply must hold at least one shop, and only the
											// first one is used.
											if(null!=response&&response.getShop().size()>0&& null != response.getShop().get(0))
											{
												Log.d("getLastResult", "onSuccess---getUsername-="+response.getShop().get(0).getUsername()+"tag="+response.getShop().get(0).getTag()+"msg="+response.getShop().get(0).getMessage());
												// The reply is applied only if its shop id matches
												// the shop the row currently shows, so a recycled
												// row now showing another shop is left unchanged.
												if (String.valueOf(h.entity.getShopid()).equals(String.valueOf(response.getShop().get(0).getShopid())))
												{
													// The name layout is shown even if both fields below
													// end up hidden.
													h.countdown.setVisibility(View.GONE);
													h.nameLayout.setVisibility(View.VISIBLE);
													if (!TextUtils.isEmpty(response.getShop().get(0).getUsername()))
													{
														h.winnerName.setText("获得者：" + response.getShop().get(0).getUsername());
														// Copying the username and the code into the list
														// entry makes the rebind after notifyDataSetChanged
														// take the result branch instead of starting another
														// countdown.
														shops.get(h.position).setUsername(response.getShop().get(0).getUsername());
													}else
													{
														h.winnerName.setVisibility(View.GONE);
													}
													if (!TextUtils.isEmpty(response.getShop().get(0).getQ_user_code()))
													{
														h.luckyNumber.setText("幸运号码：" + response.getShop().get(0).getQ_user_code());
														shops.get(h.position).setQ_user_code(response.getShop().get(0).getQ_user_code());
													}else
													{
														h.luckyNumber.setVisibility(View.GONE);
													}
													if (!TextUtils.isEmpty(response.getShop().get(0).getQ_end_time()))
													{

														shops.get(h.position).setQ_end_time(response.getShop().get(0).getQ_end_time());
													}
													if (!TextUtils.isEmpty(response.getShop().get(0).getQ_user()))
													{
														shops.get(h.position).setQ_user(response.getShop().get(0).getQ_user());
													}
													if (!TextUtils.isEmpty(response.getShop().get(0).getTitle()))
													{
														shops.get(h.position).setTitle(response.getShop().get(0).getTitle());
													}
													if (!TextUtils.isEmpty(response.getShop().get(0).getThumb()))
													{
														shops.get(h.position).setThumb(response.getShop().get(0).getThumb());
													}
													if (!TextUtils.isEmpty(response.getShop().get(0).getNper()))
													{
														shops.get(h.position).setNper(response.getShop().get(0).getNper());
													}
													if (!TextUtils.isEmpty(response.getShop().get(0).getMessage()))
													{
														shops.get(h.position).setMessage(response.getShop().get(0).getMessage());
													}
													if(!TextUtils.isEmpty(response.getShop().get(0).getTag())){
														shops.get(h.position).setTag(response.getShop().get(0).getTag());
													}
													// The shop id is copied unconditionally, unlike the
													// string fields above, which are copied only when
													// non-empty.
													shops.get(h.position).setShopid(response.getShop().get(0).getShopid());
													// Rebinds every visible row from the updated list,
													// so the row's layout now comes from the merged
													// entry.
													notifyDataSetChanged();
												}
											}
										}
									}

									@Override
									public void onFailure(String message, int statusCode)
									{
										// Failures and errors are only logged, so the row keeps
										// the "正在计算。" text until it is bound again.
										Log.d("getLastResult", "onFailure----msg=" + message);


									}

									@Override
									public void onError()
									{
										Log.d("getLastResult", "onError----msg=");
									}
								}, params);
							}
							catch (NoSuchMethodException e)
							{
								// Thrown only if RequestInterface has no getLastResult(Map)
								// method; the row then stays in its calculating state.
								e.printStackTrace();
							}
						}
					});
				}
			}
		}
		return convertView;
	}


	/**
	 * Caches a row's views. entity and position record the shop the row was last bound to, and the
	 * countdown callback uses them.
	 */
	class LastResultHolder
	{
		ImageView image;
		TextView name;
		TextView num;
		TimerText countdown;
		RelativeLayout nameLayout;
		TextView winnerName;
		TextView luckyNumber;
		LastResultBean.ShopEntity entity;
		TextView prizeFail;
		int position;
	}

}
