/*
 * Shows the logged-in user's contribution ranking as a paged list under a header avatar, with an
 * empty-state layout when there is nothing to show. initViews builds the RecyclerView, attaches
 * the header and registers a load-more listener, and initData starts the first request. Each
 * request sends the uid and the lastPage cursor, and the response handler uses loadMode to decide
 * whether to replace or extend rankList. The listener and the response callback share the cursor
 * and the mode, so a load-more continues from the page reported by the last row already received.
 */
package com.a15w.android.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.a15w.android.R;
import com.a15w.android.adapter.ContributeRankAdapter;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.ContributeBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.ImageLoader;
import unnamed.LoginChecker;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 徒弟贡献榜页面
 */

public class ContributeActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private ContributeRankAdapter adapter;
    private List<ContributeBean.ListBean> rankList = new ArrayList<>();
    private RoundedImageView headerImage;
    private RelativeLayout emptyView;

    /**
     * Paging cursor sent with every request. It starts at "0" for the first load and each
     * non-empty response moves it forward.
     */
    private String lastPage = "0";
    // 0: first load, 2: load more
    private int loadMode;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_contribute;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public void initViews() {
        setTitleText("徒弟贡献榜");
        // The header is inflated without a parent so it can be handed to adapter.addHeaderView,
        // and headerImage is looked up inside it, not in the activity layout.
        View headerView = View.inflate(this, R.layout.head_contribute_rank, null);
        headerImage = (RoundedImageView) headerView.findViewById(R.id.image_header);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContributeRankAdapter(this);
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        emptyView = (RelativeLayout) findViewById(R.id.layout_empty);

        // Load-more sets loadMode to 2 before requesting, so the callback appends instead of
        // replacing and reports completion, end or failure back to the adapter.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMode = 2;
                loadRank();
            }
        }, recyclerView);
    }

    @Override
    public void initData() {
        loadRank();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 加载徒弟贡献榜
     */
    private void loadRank() {
        ApiClient.getContributeList(LoginChecker.getUid(this), lastPage)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<ContributeBean>(this) {
                    @Override
                    public void onNext(ContributeBean contributeBean) {
                        // The header avatar is reloaded on every response, empty ones included,
                        // with the default and error drawables as placeholders.
                        ImageLoader.loadImage(headerImage, contributeBean.getImg(), R.drawable.avatar_default, R.drawable.avatar_error);

                        if (contributeBean.getList() != null && contributeBean.getList().size() > 0) {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // The cursor comes from the last row of this response. If that row
                            // reports page 3, lastPage becomes "3", and that string is what the
                            // next request sends.
                            lastPage = contributeBean.getList().get(contributeBean.getList().size() - 1).getPage() + "";
                            if (loadMode == 0) {
                                rankList.clear();
                                rankList.addAll(contributeBean.getList());
                            }
                            if (loadMode == 2) {
                                rankList.addAll(contributeBean.getList());
                                adapter.loadMoreComplete();
                            }
                            // rankList is passed to the adapter after every change, so the adapter
                            // shows the accumulated rows and not only the rows from this response.
                            adapter.setNewData(rankList);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty first load shows the empty view instead of the list. An
                            // empty load-more keeps the rows already shown and only calls
                            // adapter.loadMoreEnd().
                            if (loadMode == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            if (loadMode == 2) {
                                adapter.loadMoreEnd();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // super.onError runs the base subscriber's error handling first. Only a
                        // load-more also marks the adapter's load-more as failed, and a failed
                        // first load leaves the views as they were.
                        super.onError(throwable);
                        if (loadMode == 2) {
                            adapter.loadMoreFail();
                        }

                    }
                });
    }
}
