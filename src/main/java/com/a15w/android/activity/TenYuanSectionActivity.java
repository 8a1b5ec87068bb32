/*
 * Shows the ten-yuan section as a grid that supports pull-to-refresh and load-more, fetched from a
 * remote service. initViews wires the title bar, swipe layout and grid to an adapter over the
 * shared shops list. It also makes a tap open ProductDetailActivity with the tapped shop's id and
 * its is_ten flag. loadTenYuanList sends the current page as "type" together with a "shopid"
 * cursor. Its success callback prepends shops on a refresh and appends them on load-more, then
 * notifies the adapter. page is set to 0 by a refresh and to 1 by load-more.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.adapter.TenYuanSectionAdapter;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.TenyuanSectionBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.widget.FixedSwipeRefreshLayout;
import com.a15w.android.widget.LoadMoreGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ToastUtil;

public class TenYuanSectionActivity extends BaseActivity implements LoadMoreGridView.LoadMore {

	private LoadMoreGridView gridView;
	TenYuanSectionAdapter adapter;
	private ImageView leftIcon;
	private TextView centerTitle;
	private RelativeLayout titleLayout;
	private FrameLayout loadingView;
	private FixedSwipeRefreshLayout refreshLayout;
	private ProgressBar progressBar;
	/**
	 * True only when no shops are loaded when a request starts; it decides whether the full-screen
	 * loading view is shown.
	 */
	private boolean loading;
	private TextView emptyRemind;
	private int page = 0;
	/**
	 * Handed to the adapter through setData; every update is an in-place insert, so this object
	 * must not be replaced.
	 */
	private List<TenyuanSectionBean.ShopEntity> shops = new ArrayList<>();
	/**
	 * Suppresses the empty-result toast for the first empty refresh response only.
	 */
	boolean firstLoad=true;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_tenyuan_setion;
	}

	@Override
	public void initViews() {
		shops.clear();
		titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
		titleLayout.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
		centerTitle = (TextView) findViewById(R.id.center_icon);
		centerTitle.setText("十元专区");
		centerTitle.setTextColor(getResources().getColor(R.color.gray_333333));
		leftIcon = (ImageView) findViewById(R.id.left_icon);
		leftIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		refreshLayout = (FixedSwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
		loadingView = (FrameLayout) findViewById(R.id.first_loading_content);
		progressBar = (ProgressBar) findViewById(R.id.pb);
		gridView = (LoadMoreGridView) findViewById(R.id.gv_ten_result);
		gridView.setLoadMoreListener(this);
		adapter = new TenYuanSectionAdapter(this);

		refreshLayout.setColorSchemeResources(R.color.yellow_f7df35);
		refreshLayout.setProgressViewEndTarget(false, (int) getResources()
                .getDimension(R.dimen.down_refresh_distance));
		refreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						page = 0;
						loadTenYuanList();
					}
				});
		refreshLayout.setViewGroup(gridView);
		
		loading = false;
		adapter.setData(shops);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the item from the grid's own adapter at the tapped position and skips the
				// tap when that item is null.
				TenyuanSectionBean.ShopEntity shop = (TenyuanSectionBean.ShopEntity) parent.getAdapter().getItem(position);
			    if(shop != null){
			    	Intent intent = new Intent(TenYuanSectionActivity.this, ProductDetailActivity.class);
					// The id is sent as a string, converted with String.valueOf.
					intent.putExtra("shopid",String.valueOf(shop.getShopid()));
					intent.putExtra("isten", shop.getIs_ten());
					startActivity(intent);
			     }
			}
		});
		emptyRemind = (TextView) findViewById(R.id.tv_empty_remind);
	}

	@Override
	public void initData() {
		loadTenYuanList();
	}

	/**
	 * 获取十元专区
	 */
	private void loadTenYuanList() {
		if (adapter != null && shops.size() > 0) {
			loading = false;
		} else {
			loading = true;
		}
		RequestApi<Object> api = new RequestApi<Object>(2, "https://api.mall.example/");
		Map<String, String> params = new HashMap<>();
		// Captured so the callback uses the page this request was sent for, not a later value.
		final int requestPage = page;
		params.put("type", String.valueOf(page));
		// Refresh sends the first shop's id, or "0" for an empty grid. Load-more sends the last
		// shop's id, for example 42 for a list ending in shop 42, and sends no cursor when the
		// grid is empty.
		if(page == 0){
			if(adapter != null && shops.size() != 0){
				params.put("shopid","" + shops.get(0).getShopid());
			}else{
				params.put("shopid","0");
			}
		}else{
			if (shops!=null&&shops.size()>0) {
				int index = shops.size()-1;
				params.put("shopid", shops.get(index).getShopid()+"");
			}
		}
		if (loading) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
		}
		try {

			// A failed reflective lookup only prints the stack trace; no callback runs and a
			// visible loading view stays shown.
			api.request(this, "正在加载", false, RequestInterface.class,
                    RequestInterface.class.getMethod("getTenSectionList",
                            new Class[]{Map.class}),
                    new RequestApi.RequestCallback() {

						@Override
						public void onSuccess(Object response) {
							if(response!=null){
								TenyuanSectionBean products = (TenyuanSectionBean) response;
								Log.d("tenrequest","onSuccess="+products.getNum());
								if (refreshLayout!=null&&refreshLayout.isRefreshing()) {
									refreshLayout.setRefreshing(false);
								}
								gridView.onBottomComplete();
								
								// A load-more or first page with fewer shops than num marks the end
								// of the data. For example, num 20 with 6 shops sets the end text.
								if (products.getShop().size() < products.getNum() && (requestPage != 0 || shops.isEmpty())) {
									gridView.loadEnd(getResources().getString(R.string.loading_sucess_end));
								}
								
								if (requestPage == 0) {// 下拉
									if (products == null || products.getShop().size() == 0) {
										if(!firstLoad){
											ToastUtil.show("没有更多新内容了");
										}
										firstLoad = false;
										loadingView.setVisibility(View.GONE);
										// A refresh with no new shops keeps the earlier ones, so
										// the empty text shows only when the adapter has nothing
										// at all.
										if (adapter.getCount() == 0) {
											emptyRemind.setVisibility(View.VISIBLE);
											emptyRemind.setText(R.string.empty_ten_yuan_remind);
										} else {
											emptyRemind.setVisibility(View.GONE);
										}
										return;
									} else {
										// Newer shops go first. For example, a grid [3,2] and a
										// refresh returning [5,4] gives [5,4,3,2].
										shops.addAll(0,products.getShop());
										// The empty text is hidden as soon as any shops arrive,
										// before the adapter is notified.
										emptyRemind.setVisibility(View.GONE);
									}
								} else {
									if (products == null || products.getShop().size() == 0) {
										ToastUtil.show("没有更多新内容了");
										loadingView.setVisibility(View.GONE);
										return;
									} else {
										// A load-more result goes after the current last shop, the
										// same one whose id was sent as the cursor.
										shops.addAll(products.getShop());
									}
								}
								adapter.notifyDataSetChanged();
							}
							// Also reached when the response is null, so every success path hides
							// the loading view.
							loadingView.setVisibility(View.GONE);
						}

						@Override
						public void onFailure(String error, int errorCode) {
							Log.d("tenrequest","onFailure="+error);
							gridView.onBottomComplete();
							if (refreshLayout!=null&&refreshLayout.isRefreshing()) {
								refreshLayout.setRefreshing(false);
							}
							loadingView.setVisibility(View.GONE);
							// Failure and error both end the footer with a failure text and stop
							// any refresh spinner.
							gridView.loadEnd("加载失败");
						}

						@Override
						public void onError() {
							Log.d("tenrequest","onError=");
							gridView.onBottomComplete();
							if (refreshLayout!=null&&refreshLayout.isRefreshing()) {
								refreshLayout.setRefreshing(false);
							}
							loadingView.setVisibility(View.GONE);
							gridView.loadEnd("加载失败");
						}
                    }, params);

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}
	
	// 上拉加载更多
	@Override
	public void loadMore() {
		// page stays 1 until the next refresh sets it back to 0.
		page = 1;
		loadTenYuanList();
	}
}
