/*
 * Search screen for news (type 1) or videos (type 2), with the type and an optional starting
 * keyword read from the launching intent. On creation it loads hot keywords into a two-column
 * grid. A search starts from the keyboard search action, a hot keyword tap or the action button.
 * Each of these resets pageMode to 0 and searchStamp to "0" before calling searchNews or
 * searchVideos. Scrolling to the end sets pageMode to 2 and asks for the next page with the stamp
 * returned by the previous response. The result adapter is chosen once by type, and both request
 * subscriptions are unsubscribed in onDestroy.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a15w.android.R;
import com.a15w.android.bean.DefaultSearchData;
import com.a15w.android.bean.HomeDataBean;
import com.a15w.android.bean.VideoDataBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.util.NetDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ActivityCollector;
import unnamed.ApiClient;
import unnamed.HotKeywordAdapter;
import unnamed.KeyboardUtil;
import unnamed.LoginChecker;
import unnamed.NewsAdapter;
import unnamed.GridSpacingItemDecoration;
import unnamed.VideoAdapter;
import android.support.annotation.Nullable;
import unnamed.Analytics;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class SearchActivity extends AppCompatActivity implements TextWatcher, View.OnClickListener {
    private EditText searchInput; // 搜索输入
    private ImageView backButton; // 返回
    private TextView actionButton; // 操作按钮

    private RecyclerView hotSearchList; // 热搜
    private HotKeywordAdapter hotSearchAdapter;

    private RecyclerView resultList; // 搜索结果列表
    private LinearLayout emptyLayout;
    private NewsAdapter newsAdapter;
    private VideoAdapter videoAdapter;
    private View resultContainer;
    private View placeholderView;

    private NetDialogUtil loadingDialog;
    /**
     * These lists are handed to the adapters at setup, so the search callbacks change them in
     * place and then call notifyDataSetChanged instead of replacing them.
     */
    private List<Object> newsItems = new ArrayList<>(); // 搜索新闻列表
    private List<Object> videoItems = new ArrayList<>(); // 搜索视频列表
    private List<String> hotKeywords = new ArrayList<>(); // 热词列表

    /**
     * Paging cursor: "0" asks for the first page, and after a response it holds the server's st
     * value, which is sent with the next load-more.
     */
    private String searchStamp = "0";

    /**
     * Defaults to 0 when the extra is missing; then no result adapter is set and none of the
     * search triggers calls a search.
     */
    private int searchType; // 1,news 2,video
    private String initialKeyword = ""; // 初始化的关键字

    // 0, first page; 2, load more
    private int pageMode;

    /**
     * Holds the most recent search request only; each new search replaces it, and onDestroy
     * unsubscribes it.
     */
    private Subscription searchSubscription;
    private Subscription hotKeywordSubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ActivityCollector.getInstance().addActivity(this);
        loadingDialog = new NetDialogUtil(this);
        if (getIntent() != null) {
            searchType = getIntent().getIntExtra("type", 0);
            // May be null when the extra is absent; the TextUtils.isEmpty check below copes with
            // that.
            initialKeyword = getIntent().getStringExtra("search");
        }
        initViews();
        init();
    }

    private void initViews() {
        searchInput = (EditText) findViewById(R.id.search_et_id);
        searchInput.addTextChangedListener(this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search key so the IME does not act on it further.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 如果actionId == IME_ACTION_SEARCH，则开始搜索
                    pageMode = 0;
                    searchStamp = "0";
                    if (searchType == 1) { // 搜索新闻
                        searchNews();
                    }
                    if (searchType == 2) {
                        searchVideos();
                    }
                    return true;
                }
                return false;
            }
        });
        actionButton = (TextView) findViewById(R.id.search_action_bt_id);
        backButton = (ImageView) findViewById(R.id.search_back_bt_id);
        backButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        // The text watcher is already attached, so this prefill also switches the action button
        // label to "搜索" through afterTextChanged.
        if (!TextUtils.isEmpty(initialKeyword)) {
            searchInput.setText(initialKeyword);
            searchInput.setSelection(initialKeyword.length());
        }

        hotSearchList = (RecyclerView) findViewById(R.id.hotword_rv_id);
        hotSearchList.setLayoutManager(new GridLayoutManager(this, 2));
        // Two columns, with spacing taken from the item_margin_row dimension.
        hotSearchList.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.item_margin_row), true));
        hotSearchAdapter = new HotKeywordAdapter(this, hotKeywords);
        hotSearchList.setAdapter(hotSearchAdapter);
        hotSearchAdapter.setOnKeywordClickListener(new HotKeywordAdapter.OnKeywordClickListener() {
            @Override
            public void onKeywordClick(String keyword) {
                // Setting the text fires afterTextChanged as well, so the action button becomes a
                // search button before the first-page search starts.
                searchInput.setText(keyword);
                searchInput.setSelection(keyword.length());
                pageMode = 0;
                searchStamp = "0";
                if (searchType == 1) { // 搜索新闻
                    searchNews();
                }
                if (searchType == 2) {
                    searchVideos();
                }
            }
        });

        resultList = (RecyclerView) findViewById(R.id.recyclerview_id);
        resultList.setLayoutManager(new LinearLayoutManager(this));
        if (searchType == 1) {
            newsAdapter = new NewsAdapter(this, newsItems);
            resultList.setAdapter(newsAdapter);
            newsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    pageMode = 2;
                    searchNews();
                }
            }, resultList);
            newsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The list holds Object, so only ItemsBean entries open the detail screen, and
                    // only when they carry a view URL; column_id is always sent as "0".
                    if (newsItems.get(position) instanceof HomeDataBean.ItemsBean) {
                        HomeDataBean.ItemsBean itemsBean = (HomeDataBean.ItemsBean) newsItems.get(position);
                        if (!TextUtils.isEmpty(itemsBean.getView_url())) {
                            Intent starter = new Intent(SearchActivity.this, HomePageDetailActivity.class);
                            starter.putExtra("url", itemsBean.getView_url());
                            starter.putExtra("aid", itemsBean.getIid());
                            starter.putExtra("title", itemsBean.getTitle());
                            starter.putExtra("column_id", "0");
                            startActivity(starter);
                        }
                    }
                }
            });
        }
        if (searchType == 2) {
            videoAdapter = new VideoAdapter(this, videoItems);
            resultList.setAdapter(videoAdapter);
            videoAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    pageMode = 2;
                    searchVideos();
                }
            }, resultList);
            videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Non-ListBean entries are ignored; a tap passes the video id and thumbnail to
                    // the detail screen.
                    if (videoItems.get(position) instanceof VideoDataBean.ListBean) {
                        VideoDataBean.ListBean listBean = (VideoDataBean.ListBean) videoItems.get(position);
                        Intent starter = new Intent(SearchActivity.this, VideoDetailActivity.class);
                        starter.putExtra("vid", listBean.getVid());
                        starter.putExtra("thumbnail", listBean.getPicture());
                        startActivity(starter);
                    }
                }
            });
        }

        emptyLayout = (LinearLayout) findViewById(R.id.empty_view);
        resultContainer = findViewById(R.id.search_result_container);
    }

    private void init() {
        loadHotKeywords();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The button label also serves as its state: onClick compares it with "取消" to decide between
     * closing and searching, so both strings must stay the same in the two places.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() > 0) {
            actionButton.setText("搜索");
        } else {
            actionButton.setText("取消");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back_bt_id:
                finish();
                break;
            case R.id.search_action_bt_id:
                if ("取消".equals(actionButton.getText().toString())) { // 取消
                    KeyboardUtil.hide(this);
                    finish();
                } else { // 搜索
                    pageMode = 0;
                    searchStamp = "0";
                    if (searchType == 1) { // 搜索新闻
                        searchNews();
                    }
                    if (searchType == 2) {
                        searchVideos();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void loadHotKeywords() {
        // The request is made with the stored uid; on success the keyword list is replaced in
        // place and the grid redrawn.
        hotKeywordSubscription = ApiClient.getDefaultKeywords(LoginChecker.getUid(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<DefaultSearchData>(this) {
                    @Override
                    public void onNext(DefaultSearchData defaultSearchData) {
                        hotKeywords.clear();
                        hotKeywords.addAll(defaultSearchData.getData());
                        hotSearchAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    private void searchNews() {
        // The text is not trimmed, so input made only of spaces passes the empty check and is sent
        // as the keyword.
        String keyword = searchInput.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        KeyboardUtil.hide(this);
        // The blocking dialog appears only for a first page; load-more progress is left to the
        // adapter's footer.
        if (pageMode == 0) {
            loadingDialog.show();
        }

        Map<String, String> params = new HashMap<>();
        params.put("uid", LoginChecker.getUid(this));
        params.put("keyword", keyword);
        params.put("st", searchStamp);

        searchSubscription = ApiClient.searchNews(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<HomeDataBean>(this) {
                    @Override
                    public void onNext(HomeDataBean homeDataBean) {
                        loadingDialog.dismiss();
                        // An empty load-more page leaves the current items untouched, an empty first
                        // page clears them. searchStamp is left untouched.
                        if (homeDataBean.getItems() == null || homeDataBean.getItems().size() <= 0) {
                            if (pageMode == 2) {
                                newsAdapter.loadMoreEnd();
                            } else {
                                newsItems.clear();
                                newsAdapter.notifyDataSetChanged();
                                emptyLayout.setVisibility(View.VISIBLE);
                                resultContainer.setVisibility(View.VISIBLE);
                            }
                            return;
                        }
                        // The cursor advances only when items arrive; e.g. a first page returning
                        // st "A" makes the next load-more send "A".
                        searchStamp = homeDataBean.getSt();
                        // A first page replaces the old results, while a load-more appends to them
                        // after marking the load as complete.
                        if (pageMode != 2) {
                            newsItems.clear();
                        }
                        if (pageMode == 2) {
                            newsAdapter.loadMoreComplete();
                        }
                        newsItems.addAll(homeDataBean.getItems());
                        newsAdapter.notifyDataSetChanged();
                        emptyLayout.setVisibility(View.GONE);
                        resultContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingDialog.dismiss();
                        // A failed load-more is reported to the adapter; a failed first page
                        // leaves the earlier results shown.
                        if (pageMode == 2) {
                            newsAdapter.loadMoreFail();
                        }
                    }
                });
    }

    private void searchVideos() {
        String keyword = searchInput.getText().toString();
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        KeyboardUtil.hide(this);
        if (pageMode == 0) {
            loadingDialog.show();
        }

        Map<String, String> params = new HashMap<>();
        params.put("uid", LoginChecker.getUid(this));
        params.put("keyword", keyword);
        params.put("st", searchStamp);
        searchSubscription = ApiClient.searchVideos(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<VideoDataBean>(this) {
                    @Override
                    public void onNext(VideoDataBean videoDataBean) {
                        loadingDialog.dismiss();
                        // Set before the empty check, so an empty page also replaces the cursor
                        // that the next load-more will send.
                        searchStamp = videoDataBean.getSt();
                        if (videoDataBean.getList() == null || videoDataBean.getList().size() <= 0) {
                            if (pageMode == 2) {
                                videoAdapter.loadMoreEnd();
                            } else if (pageMode == 0) {
                                videoItems.clear();
                                videoAdapter.notifyDataSetChanged();
                                emptyLayout.setVisibility(View.VISIBLE);
                                resultContainer.setVisibility(View.VISIBLE);
                            }
                            return;
                        }
                        // A first page replaces the list and a load-more appends to it; both then
                        // share the same redraw and visibility updates.
                        if (pageMode == 0) {
                            videoItems.clear();
                            videoItems.addAll(videoDataBean.getList());
                        }
                        if (pageMode == 2) {
                            videoItems.addAll(videoDataBean.getList());
                            videoAdapter.loadMoreComplete();
                        }
                        videoAdapter.notifyDataSetChanged();
                        emptyLayout.setVisibility(View.GONE);
                        resultContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingDialog.dismiss();
                        // Only a load-more failure is reported to the adapter; first-page failures
                        // leave the current list unchanged.
                        if (pageMode == 2) {
                            videoAdapter.loadMoreFail();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.getInstance().removeActivity(this);
        // Unsubscribing stops pending responses from updating views and adapters after the
        // activity is destroyed.
        if (searchSubscription != null) {
            searchSubscription.unsubscribe();
        }
        if (hotKeywordSubscription != null) {
            hotKeywordSubscription.unsubscribe();
        }
        KeyboardUtil.hide(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics pause and resume are paired with the activity lifecycle.
        Analytics.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onResume(this);
    }
}
