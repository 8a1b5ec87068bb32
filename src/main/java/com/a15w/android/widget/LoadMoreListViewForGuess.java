/*
 * A ListView that pages in data through a footer. When the user scrolls to the last row, the
 * scroll listener set in init calls the LoadMore callback once. The loadMoreTag flag then blocks
 * further calls until the caller reports the page with onBottomComplete. loadEnd switches the
 * footer from its loading text to the bottom_layout end view and keeps loading off. Every scroll
 * callback is also forwarded to an optional OnMyScrollChange listener, and the footer can be
 * removed, re-added or recolored.
 */
package com.a15w.android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.a15w.android.R;

/**
 * 加载更多的listview，用foot加载更多按钮
 */


public class LoadMoreListViewForGuess extends ListView {
    private View footer;
    private LoadMore moreRequest;
    private TextView tv;
    /**
     * End-of-data view inside the footer; it is toggled opposite to tv, shown by loadEnd and
     * hidden by onBottomComplete.
     */
    private View bottom_layout;
    private LinearLayout ll;
    private boolean loadMoreTag;
    
    public LoadMoreListViewForGuess(Context context) {
        super(context);
        init(context);
    }
    
    public LoadMoreListViewForGuess(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public LoadMoreListViewForGuess(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    
    private void init(Context context) {
        footer = LayoutInflater.from(context).inflate(R.layout.foot_loading_view_for_guess, null);
        tv = (TextView) footer.findViewById(R.id.tv);
        bottom_layout = footer.findViewById(R.id.loading_bottom_layout);
        ll = (LinearLayout) footer.findViewById(R.id.layout_footer);
        tv.setText("正在加载...");
        tv.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
            }
        });
        // Empty listeners make the footer and its text consume taps, so touching the loading row
        // does nothing.
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // No adapter is set while the constructor runs, so the footer starts GONE and first
        // appears through onBottomComplete.
        if (getAdapter() == null || getAdapter().getCount() < 2) {
            footer.setVisibility(View.GONE);
        } else {
            footer.setVisibility(View.VISIBLE);
        }
        addFooterView(footer);
        loadMoreTag = true;
        // This is the list's only scroll listener; replacing it from outside stops both load-more
        // requests and OnMyScrollChange callbacks.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
                // Requests a page only when the last position is visible, loading is armed, the
                // list is non-empty and the first row has scrolled away. Clearing loadMoreTag
                // first keeps repeated scroll callbacks at the bottom from firing duplicate
                // requests.
                if (firstVisibleItem + visibleItemCount == totalItemCount && loadMoreTag && totalItemCount > 0 && firstVisibleItem > 0) {
                    loadMoreTag = false;
                    if (moreRequest != null) {
                        moreRequest.loadMore();
                    }
                }
                // Called on every onScroll callback, whether or not a load was requested.
                if (onMyScrollChange != null) {
                    onMyScrollChange.onMyScrollChange();
                }
            }
        });
    }
    
    /**
     * Resets the footer to its loading state whatever it showed before: text visible, end view
     * hidden, loading re-armed.
     */
    public void onBottomComplete() {
        if (footer.getVisibility() == View.GONE) {
            footer.setVisibility(View.VISIBLE);
            tv.setText("正在加载...");
        }else{
            tv.setText("正在加载...");
        }
        tv.setVisibility(View.VISIBLE);
        bottom_layout.setVisibility(View.GONE);
        loadMoreTag = true;
    }

    /**
     * With the footer removed no loading row shows, but the scroll check still fires requests;
     * addFootView brings the footer back.
     */
    public void removeFootView(){
            removeFooterView(footer);
    }
    public void addFootView() {
            addFooterView(footer);
    }
    /**
     * The message argument is not used; the end view replaces the loading text and loading stays
     * disabled until onBottomComplete.
     */
    public void loadEnd(String message) {
        tv.setVisibility(GONE);
        bottom_layout.setVisibility(View.VISIBLE);
        loadMoreTag = false;
    }
    
    public void setLoadMoreListener(LoadMore moreRequest) {
        this.moreRequest = moreRequest;
    }
    
    public interface LoadMore {
        void loadMore();
    }
    
    private OnMyScrollChange onMyScrollChange;
    
    public void setOnMyScrollChange(OnMyScrollChange onMyScrollChange) {
        this.onMyScrollChange = onMyScrollChange;
    }
    
    public interface OnMyScrollChange {
        void onMyScrollChange();
    }
    
    /**
     * Takes a color resource id, not a color value; an unknown id is caught and logged, leaving
     * the background unchanged.
     */
    public void setFooterBgColor(int colorId) {
        try {
            ll.setBackgroundColor(getResources().getColor(colorId));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
