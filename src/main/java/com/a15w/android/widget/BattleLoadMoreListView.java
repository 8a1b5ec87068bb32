/*
 * Shows a ListView with a loading footer and asks a LoadMore listener for the next page when the
 * list is scrolled to its last row. The loadMoreTag flag gates that request. onScroll clears it
 * when it fires, onBottomComplete sets it again after a page is added, and loadEnd clears it and
 * shows a closing message. Every scroll event is also passed on to an optional OnMyScrollChange
 * listener.
 */
package com.a15w.android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.a15w.android.R;

/**
 * 底部加载更多的ListView
 */
public class BattleLoadMoreListView extends ListView {

    private View footer;
    private TextView tv;
    private LinearLayout ll;
    /**
     * True when the next arrival at the bottom may call loadMore; init starts it as true.
     */
    private boolean loadMoreTag;
    private LoadMore moreRequest;
    private OnMyScrollChange onMyScrollChange;

    public BattleLoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public BattleLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BattleLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        footer = LayoutInflater.from(context).inflate(R.layout.foot_loading_view, null);
        tv = (TextView) footer.findViewById(R.id.tv);
        ll = (LinearLayout) footer.findViewById(R.id.layout_footer);
        tv.setText("正在加载...");
        // The empty listeners make the text and the footer clickable, so taps on them do nothing.
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // No adapter is set while the constructor runs, so the footer starts GONE and is shown by
        // onBottomComplete.
        if (getAdapter() != null && getAdapter().getCount() >= 2)
            footer.setVisibility(View.VISIBLE);
        else
            footer.setVisibility(View.GONE);
        addFooterView(footer);
        loadMoreTag = true;
        setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // totalItemCount includes the footer. With 9 items plus the footer,
                // firstVisibleItem 4 and 6 visible rows give 4 + 6 == 10, so the footer row is on
                // screen.
                if ((firstVisibleItem + visibleItemCount == totalItemCount) && loadMoreTag
                        && totalItemCount > 0 && firstVisibleItem >= 0) {
                    // 滑到底部时触发一次加载更多
                    loadMoreTag = false;
                    if (null != moreRequest)
                        moreRequest.loadMore();
                }
                // Runs on every scroll callback, whether or not a load was started.
                if (onMyScrollChange != null) {
                    onMyScrollChange.onMyScrollChange();
                }
            }
        });
    }

    /**
     * Call after a page has loaded. It shows the footer if it is hidden, resets its text and
     * re-arms loading, so the next scroll to the bottom calls loadMore again.
     */
    public void onBottomComplete() {
        if (footer.getVisibility() == View.GONE) {
            footer.setVisibility(View.VISIBLE);
            tv.setText("正在加载...");
        } else {
            tv.setText("正在加载...");
        }
        loadMoreTag = true;
    }

    public void removeFootView() {
        removeFooterView(footer);
    }

    public void addFootView() {
        addFooterView(footer);
    }

    /**
     * Marks the end of the data. A null or empty str clears the footer text, and loading stays off
     * until onBottomComplete is called.
     */
    public void loadEnd(String str) {
        if (TextUtils.isEmpty(str)) {
            tv.setText("");
        } else {
            tv.setText(str);
        }
        loadMoreTag = false;
    }

    public void setLoadMoreListener(LoadMore loadMore) {
        this.moreRequest = loadMore;
    }

    public void setOnMyScrollChange(OnMyScrollChange onMyScrollChange) {
        this.onMyScrollChange = onMyScrollChange;
    }

    public interface OnMyScrollChange {
        void onMyScrollChange();
    }

    public interface LoadMore {
        void loadMore();
    }

    /**
     * resId is a color resource id; if it is not found, the error is printed and the background is
     * left unchanged.
     */
    public void setFooterBgColor(int resId) {
        try {
            ll.setBackgroundColor(getResources().getColor(resId));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

}
