/*
 * Shows the shops of a section, each with a thumbnail, a mark for is_ten items, a title, a
 * participation progress bar with a percentage, and a button that opens ProductDetailActivity for
 * that shop. Progress is participation divided by total, drawn on a 0 to 100 scale. The list comes
 * only from setData, and each button click reads it again at the row's position.
 */
package com.a15w.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.ProductDetailActivity;
import com.a15w.android.bean.TenyuanSectionBean;
import com.a15w.android.widget.SpringProgressView;

import java.util.List;

import unnamed.MoneyFormatter;
import unnamed.PicassoImageLoader;

public class TenYuanSectionAdapter extends BaseAdapter{
	Context context;
	/**
	 * Shared across calls: getView overwrites it with the current row's holder each time.
	 */
	TenYuanSectionViewHolder holder;
	/**
	 * Overwritten on every bind with the string just passed to the image loader.
	 */
	private String thumbUrl;
	List<TenyuanSectionBean.ShopEntity> shops;
	int sectionIndex;

	public TenYuanSectionAdapter(Context context) {
		super();
		this.context = context;
	}
	
	public void setData(List<TenyuanSectionBean.ShopEntity> data){
		this.shops = data;
	}
	
	@Override
	public int getCount() {
		Log.d("TenYuanSectionAdapter","getCount=" + shops.size());
		return shops.size();
	}


	@Override
	public Object getItem(int position) {
		return shops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = View.inflate(context, R.layout.item_ten_label, null);
			holder = new TenYuanSectionViewHolder();
			holder.progressView = (SpringProgressView) convertView.findViewById(R.id.progress);
			holder.markImage = (ImageView)convertView.findViewById(R.id.ten_image_mark);
			holder.image = (ImageView)convertView.findViewById(R.id.ten_image);
			holder.nameText = (TextView)convertView.findViewById(R.id.txt_name);
			holder.progressText = (TextView)convertView.findViewById(R.id.txt_progress);
			holder.joinButton = (TextView)convertView.findViewById(R.id.btn);
			convertView.setTag(holder);
		}else {
			holder = (TenYuanSectionViewHolder)convertView.getTag();
		}
		// A row with a thumbnail loads it, and any other row sends a fixed string to the loader;
		// both calls pass the same default drawable as placeholder and error image.
		if (shops != null && shops.get(position) !=null && !TextUtils.isEmpty(shops.get(position).getThumb().toString())){
			thumbUrl = shops.get(position).getThumb().toString();
			PicassoImageLoader.loadSimple(holder.image,thumbUrl, R.drawable.list_single_icon_default, R.drawable.list_single_icon_default);
		}else {
			thumbUrl = "www.baidu.com";
			PicassoImageLoader.loadSimple(holder.image,thumbUrl,  R.drawable.list_single_icon_default,  R.drawable.list_single_icon_default);
		}
		if (shops.get(position).getIs_ten() == 1 ){
			holder.markImage.setVisibility(View.VISIBLE);
		}else {
			holder.markImage.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(shops.get(position).getTitle())){
			holder.nameText.setVisibility(View.VISIBLE);
			holder.nameText.setText(shops.get(position).getTitle().trim());
		}else {
			// INVISIBLE, not GONE, so the title still takes its space in the layout.
			holder.nameText.setVisibility(View.INVISIBLE);
		}

		// A total of 0 shows 0% instead of dividing; otherwise participation 37 of a total of 120
		// gives a ratio of 0.31, a bar at 31 of 100 and the text 31%.
		if (shops.get(position).getTotal() != 0) {
			double ratio = MoneyFormatter.divide(shops.get(position).getParticipation(), shops.get(position).getTotal(), 2);
			Log.d("TenYuanSectionAdapter","getParticipation=" + ratio);
			holder.progressView.setMaxCount(100.00f);
			holder.progressView.setCurrentCount((float) (ratio * 100.0));
			// The ratio is already rounded to two places; rounding here undoes the float error.
			holder.progressText.setText(Math.round(ratio * 100) + "%");
		}else {
			holder.progressView.setMaxCount(100.00f);
			holder.progressView.setCurrentCount(0.0f);
			holder.progressText.setText(0 + "%");
		}

		// The click looks up shops at the final position only when tapped, so it uses whatever
		// list is held at that moment; shopid is sent as a string and isten as an int.
		holder.joinButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ProductDetailActivity.class);
				intent.putExtra("shopid", shops.get(position).getShopid()+"");
				intent.putExtra("isten", shops.get(position).getIs_ten());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	class TenYuanSectionViewHolder {
		SpringProgressView progressView;
		ImageView markImage;
		ImageView image;
		TextView nameText;
		TextView progressText;
		TextView joinButton;
	}
}
