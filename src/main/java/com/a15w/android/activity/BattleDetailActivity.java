/*
 * Shows a user's bound game profile: a header with role info, per-mode stats, hero usage and a
 * topic strip, above a paged list of recent matches. reloadData fetches the profile, and on
 * success the header is attached, an adapter over latelyMatches is set and bindBattleDetail fills
 * the header. bindBattleDetail builds one radio tab per named mode and starts the first match
 * request for the first mode. Switching tabs resets page to 1 and reloads the list as a refresh,
 * while scrolling to the bottom appends the next page. The match requests and the loading dialog's
 * dismiss listener share listGeneration and requestDone. The manage and share buttons act only
 * after the profile has loaded.
 */
package com.a15w.android.activity;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.BattleDetailBean;
import com.a15w.android.bean.LatelyMatchBean;
import com.a15w.android.bean.MyExploitsBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.widget.BattleLoadMoreListView;
import com.a15w.android.widget.LoadingDialog;
import com.a15w.android.widget.TopShareDialog;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.DataRecordAdapter;
import unnamed.GameApi;
import unnamed.ImageLoader;
import rx.schedulers.Schedulers;
import unnamed.LatelyMatchAdapter;
import unnamed.MoneyFormatter;
import unnamed.ScreenUtil;
import unnamed.ShareDialog;
import unnamed.StringUtil;
import unnamed.UserPrefs;
import rx.android.schedulers.AndroidSchedulers;

public class BattleDetailActivity extends BaseActivity implements BattleLoadMoreListView.LoadMore, BattleLoadMoreListView.OnMyScrollChange {

	private SwipeRefreshLayout swipeRefresh;
	private View firstLoadingContent;
	private View errorLayout;

	private BattleLoadMoreListView battleListView;
	private View headerView;
	private LoadingDialog loadingDialog;
	/**
	 * False while a match-list request is in flight; the loading dialog's dismiss listener
	 * finishes the activity if the dialog closes while this is still false.
	 */
	private boolean requestDone;

	private BattleDetailBean battleDetail;
	private LatelyMatchAdapter gameAdapter;
	/**
	 * Backing list handed to gameAdapter; a refresh clears it and a load-more appends to it, and
	 * the adapter is then told to redraw.
	 */
	private List<LatelyMatchBean.GameListBean> latelyMatches = new ArrayList<>();
	/**
	 * Next page number sent to the match API; reset to 1 on a tab switch and advanced only after a
	 * full page of 10 items.
	 */
	private int page = 1;
	/**
	 * Advances with each refresh request; a response carrying an older value is ignored.
	 */
	private int listGeneration;

	private TextView gameNumberText;
	private TextView winRateText;
	private TextView hideScoreText;
	private TextView battleMvpText;
	/**
	 * Mode type sent with each match request; the value "0" is also the one for which
	 * always_win_tv is shown.
	 */
	private String gameType = "0";
	private ImageView shareImage;
	/**
	 * Whether the share icon is currently shown, so each crossing of the scroll threshold starts
	 * only one animation.
	 */
	private boolean headerVisible = true;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_battle_detail;
	}

	/**
	 * Looks up the toolbar, header and list views and wires their listeners; the request callbacks
	 * later use these fields without null checks.
	 */
	@Override
	public void initViews() {
		TextView backBtn = (TextView) findViewById(R.id.left_icon);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				finish();
			}
		});

		TextView manageBtn = (TextView) findViewById(R.id.right_icon);
		manageBtn.setTextSize(16);
		manageBtn.setText("管理");
		// Routed to this activity's onClick, which asks for confirmation before unbinding.
		manageBtn.setOnClickListener(this);

		shareImage = (ImageView) findViewById(R.id.share_img);
		shareImage.setOnClickListener(this);

		headerView = getLayoutInflater().inflate(R.layout.header_battle_detail, null);
		gameNumberText = (TextView) headerView.findViewById(R.id.game_number);
		winRateText = (TextView) headerView.findViewById(R.id.win_rate);
		hideScoreText = (TextView) headerView.findViewById(R.id.hide_score);
		battleMvpText = (TextView) headerView.findViewById(R.id.battle_mvp);

		battleListView = (BattleLoadMoreListView) findViewById(R.id.battle_list);
		battleListView.setFooterBgColor(R.color.white_ffffff);
		// Reaching the list bottom calls loadMore, which requests the next page without clearing
		// the list.
		battleListView.setLoadMoreListener(this);
		// Scroll events drive onMyScrollChange, which slides the share icon in or out.
		battleListView.setOnMyScrollChange(this);

		firstLoadingContent = findViewById(R.id.first_loading_content);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
		swipeRefresh.setColorSchemeResources(R.color.yellow_f7df35);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
			}
		});

		errorLayout = findViewById(R.id.layout_error);
		TextView errorMessage = (TextView) findViewById(R.id.tv_error_msg);
		// Tapping the error message retries the profile request.
		errorMessage.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				requestBattleDetail();
			}
		});
		loadingDialog = new LoadingDialog(this, false);
		// Closing the dialog before a match response arrives finishes the screen; the callbacks
		// set requestDone to true before they dismiss it, so their own dismiss does not close
		// anything.
		loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override public void onDismiss(DialogInterface dialog) {
				if (!requestDone) {
					finish();
				}
			}
		});

	}

	@Override public void reloadData() {

		requestBattleDetail();
	}

	/**
	 * Fetches the profile on the io scheduler and delivers it on the main thread. On success the
	 * placeholder and error views are hidden and a non-null body is bound; on error the error
	 * layout is shown, whose message retries this call.
	 */
	private void requestBattleDetail() {
		GameApi.getLolGameDetail(UserPrefs.getUserToken(this), UserPrefs.getUserId(this))
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new DefaultSubscriber(this) {

					@Override public void onSuccess(Object o) {
						BattleDetailBean battleDetailBean = (BattleDetailBean) o;
						onBattleDetail(battleDetailBean);
					}

					public void onBattleDetail(BattleDetailBean battleDetailBean) {
						Log.e("requestBattleDetail", "onSuccess");
						battleListView.onBottomComplete();
						firstLoadingContent.setVisibility(View.GONE);
						errorLayout.setVisibility(View.GONE);
						if (battleDetailBean != null) {
							battleDetail = battleDetailBean;
							battleListView.addHeaderView(headerView);
							// The adapter wraps the shared latelyMatches list, so later clear and
							// addAll calls appear after notifyDataSetChanged.
							gameAdapter = new LatelyMatchAdapter(BattleDetailActivity.this, latelyMatches);
							battleListView.setAdapter(gameAdapter);
							bindBattleDetail();
						}
					}

					@Override
					public void onError(Throwable throwable) {
						super.onError(throwable);
						Log.e("requestBattleDetail", "onError");
						battleListView.onBottomComplete();
						firstLoadingContent.setVisibility(View.GONE);
						errorLayout.setVisibility(View.VISIBLE);
					}
				}
				);
	}

	/**
	 * Hides the placeholder and error views and stops the swipe spinner only if it is running.
	 */
	private void hideLoading() {
		firstLoadingContent.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		if (swipeRefresh != null && swipeRefresh.isRefreshing()) {
			swipeRefresh.setRefreshing(false);
		}
	}

	/**
	 * Fills the header from battleDetail, which is assigned just before this is called. Each
	 * section is bound only when its data is present.
	 */
	private void bindBattleDetail() {

		BattleDetailBean.TopListBean top_list = battleDetail.getTop_list();
		if (top_list != null) {
			ImageView headView = (ImageView) headerView.findViewById(R.id.battle_head);
			TextView battleName = (TextView) headerView.findViewById(R.id.battle_name);
			TextView battleServer = (TextView) headerView.findViewById(R.id.battle_server);
			TextView battleNickname = (TextView) headerView.findViewById(R.id.battle_nickname);

			ImageLoader.loadImage("", headView, top_list.getIconUrl(),
					R.dimen.battle_detail_head, R.dimen.battle_detail_head, true,
					R.drawable.me__image_head, R.drawable.me__image_head);
			battleName.setText(top_list.getName());
			battleServer.setText(top_list.getArea_name());
			battleNickname.setText(top_list.getTier());
		}

		List<BattleDetailBean.InformationBean> information = battleDetail.getInformation();
		// Only entries with a non-empty mode name become tabs; modeList keeps the response order,
		// so tab i matches modeList entry i.
		if (information != null) {
			final List<BattleDetailBean.InformationBean> modeList = new ArrayList<>();
			for (BattleDetailBean.InformationBean informationBean : information) {
				if (StringUtil.isNotEmpty(informationBean.getModeName())) {
					modeList.add(informationBean);
				}
			}
			if (modeList.size() > 0) {
				RadioGroup battleTypeRG = (RadioGroup) headerView.findViewById(R.id.battle_type_rg);
				// Converted once outside the loop; every tab shares these paddings and margin.
				int padding = ScreenUtil.dpToPx(8.0F);
				int paddingTop = ScreenUtil.dpToPx(3.0F);
				int leftMargin = ScreenUtil.dpToPx(10.0F);
				for (int i = 0; i < modeList.size(); i++) {

					RadioButton radioButton = new RadioButton(this);
					RadioGroup.LayoutParams params =
							new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
									ScreenUtil.dpToPx(22.0F));
					params.leftMargin = leftMargin;
					radioButton.setLayoutParams(params);
					// Removing the radio circle leaves only the selector background, so the
					// buttons render as pill tabs.
					radioButton.setButtonDrawable(null);
					radioButton.setGravity(Gravity.CENTER);
					radioButton.setText(modeList.get(i).getModeName());
					radioButton.setTextSize(11);
					ColorStateList color =
							getResources().getColorStateList(R.color.selector_battle_type_text);
					if (color != null) {
						radioButton.setTextColor(color);
					}
					radioButton.setBackgroundResource(R.drawable.selector_battle_type);
					radioButton.setPadding(padding, paddingTop, padding, paddingTop);
					battleTypeRG.addView(radioButton);
				}
				((RadioButton) battleTypeRG.getChildAt(0)).setChecked(true);

				// The first tab is checked before the listener is attached, so no change callback
				// fires for it and its stats are filled here directly.
				BattleDetailBean.InformationBean informationBean = modeList.get(0);
				gameNumberText.setText(informationBean.getTotalNum());
				// The probability is a fraction string: "0.5" becomes 50.0, which is scaled to no
				// decimals and cast to int, showing "50%".
				double winRate = Double.parseDouble(informationBean.getWinProbability().trim());
				double rate = MoneyFormatter.multiply(winRate, 100.0);
				winRateText.setText((int) MoneyFormatter.scale(rate, 0) + "%");
				hideScoreText.setText(informationBean.getPowerValue().trim());
				battleMvpText.setText(informationBean.getMvp());
				gameType = informationBean.getType();

				// The dialog stays up until the first page returns or fails; the callbacks dismiss
				// it.
				loadingDialog.show();
				requestLatelyMatch(true);

				// On a tab change the checked button's label is mapped to a type by
				// findTypeForMode, which also updates the four stat texts. The list restarts at
				// page 1, the streak badge is shown only for type "0", and the first page is
				// reloaded as a refresh.
				battleTypeRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
						Analytics.onEvent(BattleDetailActivity.this, "GamePattern_Switch_Click");
						final String battleTypeName =
								((RadioButton) findViewById(checkId)).getText().toString();
						final String type = findTypeForMode(modeList, battleTypeName);
						page = 1;
						gameType = type;
						TextView alwaysWinTv = (TextView) headerView.findViewById(R.id.always_win_tv);
						if(gameType.equals("0")){
							alwaysWinTv.setVisibility(View.VISIBLE);
						}else {
							alwaysWinTv.setVisibility(View.GONE);
						}

						loadingDialog.show();
						requestLatelyMatch(true);
					}
				});

			} else {
				// Without any named mode no match request is made, so the list footer shows the
				// end message at once.
				battleListView.loadEnd("最近未进行比赛");
			}
            // The topic strip is bound only when the whole chain top_list, month and topic_data is
            // non-null; a one-row horizontal staggered grid gives a sideways scrolling strip.
            if (battleDetail.getTop_list() != null && battleDetail.getTop_list().getMonth() != null && battleDetail.getTop_list().getMonth().getTopic_data() != null) {
                RecyclerView recyclerView = (RecyclerView) headerView.findViewById(R.id.id_recyclerview_horizontal);
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
                recyclerView.setLayoutManager(layoutManager);
                setTopicAdapter(recyclerView,battleDetail.getTop_list().getMonth().getTopic_data());
            }
			// Hero slots sit at even child indexes of hero_layout, so hero i fills child 2i (0, 2,
			// 4, and so on). A hero beyond the layout's children gets null and is skipped.
			if (battleDetail.getUseHero() != null && battleDetail.getUseHero().size() > 0) {
				List<BattleDetailBean.UseHeroBean> useHero = battleDetail.getUseHero();
				LinearLayout heroLayout = (LinearLayout) headerView.findViewById(R.id.hero_layout);
				for (int i = 0; i < useHero.size(); i++) {
					View childAt = heroLayout.getChildAt(i * 2);
					if (childAt != null) {
						ImageView heroHead = (ImageView) childAt.findViewById(R.id.item_hero_head);
						TextView heroName = (TextView) childAt.findViewById(R.id.item_hero_name);
						TextView heroWinRate = (TextView) childAt.findViewById(R.id.item_win_rate);

						BattleDetailBean.UseHeroBean useHeroBean = useHero.get(i);
						ImageLoader.loadImageCached(heroHead, useHeroBean.getIconUrl(),
								R.drawable.list_single_icon_default,
								R.drawable.list_single_icon_default);
						// A use count of "12 " is trimmed and shown with the matches suffix; the
						// win rate below uses the same fraction-to-percent steps as the header.
						heroName.setText(useHeroBean.getUseNum().trim() + "场");
						double heroWinProbability = Double.parseDouble(useHeroBean.getWinProbability().trim());
						double  winP = MoneyFormatter.multiply(heroWinProbability, 100.0);
						heroWinRate.setText((int)MoneyFormatter.scale(winP,0) +"%胜");
					}
				}
			}
		}
	}

	/**
	 * Linear search by the tab label; the first entry whose mode name matches wins and its stats
	 * are written to the header as a side effect. If nothing matches, "0" is returned and the
	 * stats stay unchanged.
	 */
	private String findTypeForMode(List<BattleDetailBean.InformationBean> modeList, String battleTypeName) {
		for (BattleDetailBean.InformationBean informationBean : modeList) {
			if (battleTypeName.equals(informationBean.getModeName())) {
				gameNumberText.setText(informationBean.getTotalNum().trim());

				double rate = Double.parseDouble(informationBean.getWinProbability().trim());
				double r = MoneyFormatter.multiply(rate, 100.0);
				winRateText.setText((int) MoneyFormatter.scale(r, 0) + "%");
				hideScoreText.setText(informationBean.getPowerValue().trim());
				battleMvpText.setText(informationBean.getMvp().trim());

				return informationBean.getType();
			}
		}
		return "0";
	}

    /**
     * 给横向列表设置适配器
     */
    private void setTopicAdapter(RecyclerView view, List<MyExploitsBean.TopListBean.MonthBean.TopicDataBean> topicData) {
        // A new adapter is made on each bind and replaces any earlier one.
        DataRecordAdapter adapter = new DataRecordAdapter(this, topicData);
        view.setAdapter(adapter);
    }

	/**
	 * Loads one page of matches for page and gameType. A refresh starts a new generation, and any
	 * response carrying an older generation is dropped. For example, a refresh made as generation
	 * 3 is dropped if a tab switch moves it to 4 before the response returns. A load-more keeps
	 * the current generation, so a refresh started meanwhile makes it stale too.
	 */
	private void requestLatelyMatch(final boolean isRefresh) {
		// Reset before sending so that closing the dialog during this request finishes the screen.
		requestDone = false;
		if (isRefresh) {
			listGeneration++;
		}
		final int requestGeneration = listGeneration;
		GameApi.getGameList(UserPrefs.getUserToken(this),
				UserPrefs.getUserId(this), String.valueOf(page),
				String.valueOf(gameType))
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new DefaultSubscriber(this, true,
						"requestLatelyMatch") {

					@Override public void onSuccess(Object o) {
						LatelyMatchBean battleListBean = (LatelyMatchBean) o;
						onLatelyMatches(battleListBean);
					}

					public void onLatelyMatches(LatelyMatchBean latelyMatchBean) {
						// A stale response leaves the dialog and requestDone alone, because the
						// newer request will handle them.
						if (requestGeneration != listGeneration) {
							return;
						}
						requestDone = true;
						loadingDialog.dismiss();
						battleListView.onBottomComplete();
						if (latelyMatchBean != null && latelyMatchBean.getGameList() != null) {

							// Streak badge: the text is the count sum, and the background is the
							// win style when type parses to 1, otherwise the fail style.
							if(latelyMatchBean.getGameCount() != null){
								TextView alwaysWinTv = (TextView) headerView.findViewById(R.id.always_win_tv);
								alwaysWinTv.setText(latelyMatchBean.getGameCount().getSum().trim());
								if(Integer.parseInt(latelyMatchBean.getGameCount().getType().trim()) == 1){
									alwaysWinTv.setBackgroundResource(R.drawable.always_win);
								}else {
									alwaysWinTv.setBackgroundResource(R.drawable.always_fail);
								}
							}

							// A refresh replaces the list contents; a load-more appends to them.
							if (isRefresh) {
								latelyMatches.clear();
							}
							latelyMatches.addAll(latelyMatchBean.getGameList());
							gameAdapter.notifyDataSetChanged();

							// A short page is treated as the last one. For example, if page 1
							// returns 10 items, page becomes 2; if page 2 then returns 4, the end
							// message is shown and page stays 2.
							if (latelyMatchBean.getGameList().size() < 10) {
								battleListView.loadEnd("已加载全部");
							} else {
								page++;
							}
						} else {
							// A null body or null game list also ends the list.
							battleListView.loadEnd("已加载全部");
						}
					}

					// Any failure marks the request done, closes the dialog and shows the failure
					// message in the footer.
					@Override public void onError(Throwable throwable) {
						super.onError(throwable);
						requestDone = true;
						loadingDialog.dismiss();
						battleListView.loadEnd("加载失败");
					}
				});
	}

	/**
	 * Appends the next page for the current mode, using the page value left by the last full page.
	 */
	@Override public void loadMore() {
		requestLatelyMatch(false);
	}

	/**
	 * Both actions need battleDetail, so clicks made before the profile has loaded do nothing.
	 */
	@Override public void onClick(View view) {
		switch (view.getId()) {
			case R.id.right_icon:
					if(battleDetail != null) {
						// Only the confirm button calls unbindGame; the cancel button just closes
						// the dialog.
						ShareDialog.showConfirmDialog(this, "", "是否解除绑定该角色？", "取消", "确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								unbindGame();
								dialogInterface.dismiss();
							}
						});
					}
				break;
			case R.id.share_img:
				if(battleDetail != null) {
					// The title, content, url and icon of the profile's share content are passed
					// to the share dialog.
					BattleDetailBean.ShareContetBean shareContet = battleDetail.getShareContet();
					TopShareDialog shareDialog = new TopShareDialog(this);
					shareDialog.setData(shareContet.getTitle(),shareContet.getContent(),shareContet.getUrl(),shareContet.getIcon());
					shareDialog.show();
				}
				break;
		}
	}

	/**
	 * On success the server's reply is logged and the screen closes; on error a toast is shown and
	 * the screen stays open.
	 */
	private void unbindGame() {
		GameApi.logoutGame(UserPrefs.getUserToken(this),
				UserPrefs.getUserId(this), "")
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new DefaultSubscriber() {

					@Override
					public void onSuccess(Object o) {
						String success = (String) o;
						onUnbindSuccess(success);
					}

					public void onUnbindSuccess(String success) {
						Log.e("success", success);
						finish();
					}

					@Override
					public void onError(Throwable throwable) {
						super.onError(throwable);
						Toast.makeText(BattleDetailActivity.this, "解绑失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Uses the header's scrolled distance from the list top. Past 150 px the share icon slides
	 * out, below 150 px it slides back in, and exactly 150 changes nothing; headerVisible makes
	 * each change fire once.
	 */
	@Override public void onMyScrollChange() {
		if(headerView != null){
			int top = Math.abs(headerView.getTop());

			if(top > 150 && headerVisible){
				Log.e("wl","TOP隐藏==="+ top);
				headerVisible = false;
				Animation in = AnimationUtils.loadAnimation(this, R.anim.home_right_out);
				shareImage.startAnimation(in);
			}

			if(top < 150 && (!headerVisible)){
				Log.e("wl","TOP出现==="+ top);
				headerVisible = true;
				Animation out = AnimationUtils.loadAnimation(this, R.anim.home_right_in);
				shareImage.startAnimation(out);
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed before destruction so the dialog's window does not outlive the activity.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		super.onDestroy();
	}
}
