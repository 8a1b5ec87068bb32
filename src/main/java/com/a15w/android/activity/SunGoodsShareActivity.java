/*
 * Shows a shop's share entries in a list that supports pull-to-refresh and load-more, fetched from
 * a remote service. initViews wires the title bar, swipe layout and list to an adapter built over
 * sunShares, and initData reads the shop id from the intent and issues the first request. A
 * refresh sets page to 0 and load-more sets it to 1. loadSunShares sends that page as "status"
 * together with an "sid" cursor taken from the first or last entry. The success callback prepends
 * or appends records to the same list and notifies the adapter, so that list object must never be
 * replaced.
 */
package com.a15w.android.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.SunGoodsShareBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.widget.FixedSwipeRefreshLayout;
import com.a15w.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ShareListAdapter;
import unnamed.ToastUtil;

public class SunGoodsShareActivity extends BaseActivity implements LoadMoreListView.LoadMore {

	/**
	 * Handed to the adapter by reference; every update is an in-place insert followed by
	 * notifyDataSetChanged.
	 */
	private List<SunGoodsShareBean.GoodsShare> sunShares = new ArrayList<>();
	private ShareListAdapter adapter;
	private ImageView leftIcon;
	private TextView rightIcon;
	private TextView centerTitle;
	private RelativeLayout titleLayout;
	private LoadMoreListView listView;
	/**
	 * True only when the list is empty when a request starts; it decides whether the full-screen
	 * loading view is shown.
	 */
	private boolean loading;
	private View loadingView;
	private TextView emptyRemind;
	private FixedSwipeRefreshLayout refreshLayout;
	/**
	 * 0 for the first load and for refreshes, 1 for load-more; it stays 1 after a load-more until
	 * the next refresh resets it.
	 */
	private int page = 0;
	private String shopId = "";
	/**
	 * Keeps the empty-result toast from showing on the very first load; cleared after the first
	 * empty refresh result.
	 */
	boolean firstLoad = true;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_sun_share;
	}

	@Override
	public void initViews() {
		sunShares.clear();
		emptyRemind = (TextView) findViewById(R.id.tv_empty_remind);
		titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
		titleLayout.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
		leftIcon = (ImageView) findViewById(R.id.left_icon);
		leftIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SunGoodsShareActivity.this.finish();
			}
		});
		centerTitle = (TextView) findViewById(R.id.center_icon);
		centerTitle.setText("晒单分享");
		centerTitle.setTextColor(getResources().getColor(R.color.gray_333333));
		rightIcon = (TextView) findViewById(R.id.right_icon);
		listView = (LoadMoreListView) findViewById(R.id.sun_goods_lv);
		loadingView = findViewById(R.id.first_loading_content);
		refreshLayout = (FixedSwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
		refreshLayout.setColorSchemeResources(R.color.yellow_f7df35);
		refreshLayout.setProgressViewEndTarget(false, (int) getResources()
                .getDimension(R.dimen.down_refresh_distance));
		listView.setLoadMoreListener(this);
		refreshLayout.setViewGroup(listView);
		refreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						page = 0;
						loadSunShares();
					}
				});
		loading = false;
		adapter = new ShareListAdapter(this, sunShares);
		listView.setAdapter(adapter);
	}

	@Override
	public void initData() {
		// The extra may be absent, which leaves shopId null; the request then sends an empty
		// string instead.
		shopId = getIntent().getStringExtra("shopid");
		loadSunShares();
	}

	private void loadSunShares() {
		if (adapter != null && sunShares.size() > 0) {
			loading = false;
		} else {
			loading = true;
		}
		RequestApi<Object> api = new RequestApi<Object>(2, "https://api.mall.example/");
		Map<String, String> params = new HashMap<>();
		// Captured so the callback acts on the page this request was made for, even if a refresh
		// or load-more changes page before the response arrives.
		final int requestPage = page;
		params.put("status", String.valueOf(page));
		params.put("shopid", shopId == null ? "" : shopId);
		// Refresh sends the newest (first) entry's id, or "0" for an empty list; load-more sends
		// the last entry's id and sends no sid at all when the list is empty.
		if (page == 0) {
			if (adapter != null && sunShares.size() != 0) {
				params.put("sid", "" + sunShares.get(0).getSd_id());
			} else {
				params.put("sid", "0");
			}
		} else {
			if (sunShares != null && sunShares.size() > 0) {
				int index = sunShares.size() - 1;
				params.put("sid", "" + sunShares.get(index).getSd_id());
			}
		}
		if (loading) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
		}
		try {
			// The interface method is looked up by reflection; if the lookup fails, only the stack
			// trace is printed, no callback runs, and a visible loading view stays visible.
			api.request(SunGoodsShareActivity.this, "正在加载", false, RequestInterface.class, RequestInterface.class
                        .getMethod("getSunShareList", new Class[] { Map.class }),
                    new RequestApi.RequestCallback(){

						@Override
						public void onSuccess(Object response) {
							if(response!=null){
								SunGoodsShareBean sunGoodsShareBean = (SunGoodsShareBean) response;
								if (sunGoodsShareBean != null) {
									if (refreshLayout!=null&&refreshLayout.isRefreshing()) {
										refreshLayout.setRefreshing(false);
									}
									listView.onBottomComplete();
									
									// On load-more, or when the list was empty, fewer records than num
									// marks the end. For example, num 10 with 4 records sets the end
									// text on the footer.
									if ((requestPage != 0 || sunShares.isEmpty()) && sunGoodsShareBean.getRecords().size() < sunGoodsShareBean.getNum()) {
										listView.loadEnd(getResources().getString(R.string.loading_sucess_end));
									}
									
									if (requestPage == 0) {// 下拉
										if (sunGoodsShareBean == null || sunGoodsShareBean.getRecords().size() == 0) {
											if(!firstLoad){ToastUtil.show("没有更多新内容了");}
											firstLoad = false;
											loadingView.setVisibility(View.GONE);
											// A refresh with no new records leaves earlier entries
											// in place, so the empty text appears only when
											// nothing has ever loaded.
											if (adapter.getCount() == 0) {
												emptyRemind.setVisibility(View.VISIBLE);
												emptyRemind.setText(R.string.empty_sun_goods_remind);
											} else {
												emptyRemind.setVisibility(View.GONE);
											}
											return;
										} else {
											// Newer records go on top. For example, a list [5,4]
											// and a refresh returning [7,6] gives [7,6,5,4].
											sunShares.addAll(0,sunGoodsShareBean.getRecords());
										}
									} else {
										if (sunGoodsShareBean == null || sunGoodsShareBean.getRecords().size() == 0) {
											ToastUtil.show("没有更多新内容了");
											loadingView.setVisibility(View.GONE);
											return;
										} else {
											sunShares.addAll(sunGoodsShareBean.getRecords());
										}
									}
									adapter.notifyDataSetChanged();
									emptyRemind.setVisibility(View.GONE);
								}
							}
							// Also reached when the response is null, so the loading view is
							// hidden on every success path.
							loadingView.setVisibility(View.GONE);
						}

						@Override
						public void onFailure(String error, int errorCode) {
							Log.d("SUNSHARE", "onFailure=" + error);
							listView.onBottomComplete();
							if (refreshLayout!=null&&refreshLayout.isRefreshing()) {
								refreshLayout.setRefreshing(false);
							}
							loadingView.setVisibility(View.GONE);
							// Failure and error both finish the footer with a failure text instead
							// of leaving it in the loading state.
							listView.loadEnd("加载失败");
						}

						@Override
						public void onError() {
							Log.d("SUNSHARE", "onError=");
							listView.onBottomComplete();
							if (refreshLayout!=null&&refreshLayout.isRefreshing()) {
								refreshLayout.setRefreshing(false);
							}
							loadingView.setVisibility(View.GONE);
							listView.loadEnd("加载失败");
						}
                    	
                    }, params);

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	// 上拉加载更多
	@Override
	public void loadMore() {
		// Any later scroll to the bottom keeps page at 1, appending after the current last entry.
		page = 1;
		loadSunShares();
	}

}
