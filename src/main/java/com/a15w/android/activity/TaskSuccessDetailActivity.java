/*
 * Shows a list with a header whose TextSwitcher rotates through short texts every two seconds.
 * Both the list ids and the rotating texts are filled with fixed local values rather than fetched.
 * refreshData clears and refills both lists, then restarts the rotation through loadCasts.
 * castRunnable reposts itself on handler, so the rotation keeps running until refreshData or
 * onDestroy removes it. initViews must build the header, switcher and adapter before initData
 * calls refreshData.
 */
package com.a15w.android.activity;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.a15w.android.R;
import com.a15w.android.adapter.TaskSuccessAdapter;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.widget.FixedSwipeRefreshLayout;
import com.a15w.android.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class TaskSuccessDetailActivity extends BaseActivity implements
		ViewSwitcher.ViewFactory {

	private RelativeLayout titleLayout;
	private ImageView leftIcon;
	private TextView rightIcon;
	private TextView centerTitle;
	private View loadingView;
	private FixedSwipeRefreshLayout refreshLayout;
	private ScrollView emptyView;
	private LoadMoreListView listView;
	private TaskSuccessAdapter adapter;
	/**
	 * Handed to the adapter through setData; refreshData mutates it in place and then notifies the
	 * adapter.
	 */
	private List<String> ids = new ArrayList<>();
	// 轮播
	private TextSwitcher castSwitcher;
	private List<String> castTexts = new ArrayList<>();
	// 头部
	private View headerView;

	/**
	 * Index of the next text to show; loadCasts shows index 0 itself and sets this to 1.
	 */
	private int castIndex;
	Handler handler = new Handler();
	Runnable castRunnable = new Runnable() {

		@Override
		public void run() {

			// With three texts the trace is: index 1 shows text 1 and becomes 2; index 2 shows
			// text 2 and becomes 3; at 3 the test 4 <= 3 fails, so it wraps to 0, shows text 0 and
			// becomes 1.
			if (castIndex + 1 <= castTexts.size()) {
				castSwitcher.setText(Html.fromHtml(castTexts.get(castIndex)));
				handler.postDelayed(this, 2000);
				castIndex++;
			} else {
				castIndex = 0;
				castSwitcher.setText(Html.fromHtml(castTexts.get(castIndex)));
				handler.postDelayed(this, 2000);
				castIndex++;
			}

		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_task_detail;
	}

	@Override
	public void initViews() {
		titleLayout = (RelativeLayout) findViewById(R.id.layout_title);
		titleLayout.setBackgroundColor(getResources().getColor(R.color.white_ffffff));
		centerTitle = (TextView) findViewById(R.id.center_icon);
		centerTitle.setText("");
		centerTitle.setTextColor(getResources().getColor(R.color.gray_333333));
		leftIcon = (ImageView) findViewById(R.id.left_icon);
		leftIcon.setOnClickListener(this);
		rightIcon = (TextView) findViewById(R.id.right_icon);
		rightIcon.setBackgroundResource(R.drawable.share);

		listView = (LoadMoreListView) findViewById(R.id.lv);
		loadingView = findViewById(R.id.first_loading_content);
		emptyView = (ScrollView) findViewById(R.id.empty);
		listView.setFooterBgColor(R.color.white_ffffff);
		refreshLayout = (FixedSwipeRefreshLayout) findViewById(R.id.myswiperefreshlayout);
		refreshLayout.setColorSchemeResources(R.color.yellow_f7df35);
		refreshLayout.setProgressViewEndTarget(false, (int) getResources()
                .getDimension(R.dimen.down_refresh_distance));
		refreshLayout.setViewGroup(listView);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// The spinner is stopped at once because refreshData fills the data
						// synchronously.
						if (refreshLayout!=null&&refreshLayout.isRefreshing()) {
							refreshLayout.setRefreshing(false);
						}
						refreshData();
					}
				});
		headerView = View.inflate(this, R.layout.header_task_detail, null);
		castSwitcher = (TextSwitcher) headerView
				.findViewById(R.id.tv_switcher);
		// The factory has to be set before any setText call, because the switcher builds its two
		// text views through makeView.
		castSwitcher.setFactory(this);
		castSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.anim_bottom_in));
		castSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.anim_top_out));
		adapter = new TaskSuccessAdapter(this);
		adapter.setData(ids);
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
	}

	private void refreshData() {
		if (handler != null) {
			// Removing the pending post first keeps a repeated refresh from running two posting
			// chains, which would advance the rotation twice as often.
			handler.removeCallbacks(castRunnable);
		}
		emptyView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		ids.clear();
		castTexts.clear();
		ids.add("1");
		ids.add("2");
		loadCasts();
		adapter.notifyDataSetChanged();
	}

	private void loadCasts() {
		castTexts.add("cast1");
		castTexts.add("cast2");
		castTexts.add("cast3");
		// Reads index 0 directly, so castTexts must already hold at least one entry at this point.
		castSwitcher.setText(Html.fromHtml(castTexts.get(0)));
		castIndex = 1;
		handler.postDelayed(castRunnable, 2000);
	}

	@Override
	public void initData() {
		refreshData();
	}

	@Override
	protected void onDestroy() {
		// Stops the self-reposting chain so it cannot update the switcher after the activity is
		// gone.
		handler.removeCallbacks(castRunnable);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_icon:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	public View makeView() {
		TextView text = new TextView(this);
		// Each rotating line is 13sp, limited to one line and ellipsized at the end.
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		text.setMaxLines(1);
		text.setSingleLine(true);
		text.setEllipsize(TextUtils.TruncateAt.END);
		return text;
	}
}
