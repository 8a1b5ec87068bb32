/*
 * Extends a grid with header and footer support by adding a loading footer and a scroll check that
 * asks a LoadMore callback for the next page once the last item comes into view. loadMoreTag gates
 * the request: the scroll check clears it before calling back, and only onBottomComplete sets it
 * again, so the host must call onBottomComplete after each page or loadEnd when no pages remain.
 */
package com.a15w.android.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.a15w.android.R;

/**
 * Description : 添加上拉加载更多功能的GridView
 */

public class LoadMoreGridView extends GridViewWithHeaderAndFooter {

    private View footer;
    private TextView tv;
    /**
     * True when another load may be requested.
     */
    private boolean loadMoreTag;
    private LoadMore moreRequest;

    public LoadMoreGridView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        footer = LayoutInflater.from(context).inflate(R.layout.foot_loading_view, null);
        tv = (TextView) footer.findViewById(R.id.tv);
        tv.setText("正在加载...");
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The footer starts visible only if an adapter with at least two items is already
        // attached; otherwise it stays GONE until onBottomComplete shows it.
        if (getAdapter() != null && getAdapter().getCount() >= 2) {
            footer.setVisibility(VISIBLE);
        } else {
            footer.setVisibility(GONE);
        }

        addFooterView(footer);

        loadMoreTag = true;
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Fires when the last item is visible, for example first 6, visibleCount 9, totalCount
            // 15. A grid whose items all fit on screen keeps first at 0 and never asks for more.
            @Override
            public void onScroll(AbsListView absListView, int first, int visibleCount, int totalCount) {
                // 滚动到底部且第一项不在顶部时才加载更多，避免初始化时触发
                if (first + visibleCount == totalCount && loadMoreTag && totalCount > 0 && first > 0) {
                    // 数值改为false,防止重复加载
                    loadMoreTag = false;
                    // 调用加载更多回调
                    if (moreRequest != null) moreRequest.loadMore();
                }
            }
        });
    }

    public void onBottomComplete() {
        if (footer.getVisibility() == View.GONE) {
            footer.setVisibility(View.VISIBLE);
            tv.setText("正在加载...");
        }
        loadMoreTag = true;
    }

    /**
     * 加载完该页数据并且没有更多数据了
     */
    public void loadEnd(String msg) {
        // An empty or null message falls back to the default all-loaded text; loadMoreTag stays
        // false so scrolling asks for nothing more until onBottomComplete.
        if (TextUtils.isEmpty(msg)) {
            tv.setText("已加载全部");
        } else {
            tv.setText(msg);
        }
        loadMoreTag = false;
    }

    /**
     * With no listener set, reaching the end still clears loadMoreTag.
     */
    public void setLoadMoreListener(LoadMore load) {
        moreRequest = load;
    }

    public interface LoadMore {
        void loadMore();
    }
}
