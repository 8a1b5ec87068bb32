package com.a15w.android.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a load-more footer. Reaching the last row calls LoadMore.loadMore() once; the
 * caller re-arms it with onBottomComplete() after the page has arrived, or ends paging with
 * loadEnd(message), which shows the message in the footer (an empty message hides the footer).
 */
public class LoadMoreListView extends ListView {

    private LinearLayout footer;
    private LinearLayout footerContent;
    private ProgressBar progressBar;
    private TextView tv;
    private boolean loadMoreTag;
    private boolean atBottom;
    private boolean footerAdded;
    private LoadMore moreRequest;
    private OnMyScrollChange onMyScrollChange;
    private OnScrollBottom onScrollBottom;
    private OnScrollChange onScrollChange;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // The footer row stays in the list; only its content is shown or hidden, so a hidden
        // footer takes no height.
        footer = new LinearLayout(context);
        footer.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        footerContent = new LinearLayout(context);
        footerContent.setOrientation(LinearLayout.HORIZONTAL);
        footerContent.setGravity(Gravity.CENTER);
        int pad = (int) (12 * density);
        footerContent.setPadding(0, pad, 0, pad);
        progressBar = new ProgressBar(context);
        int size = (int) (20 * density);
        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(size, size);
        plp.rightMargin = (int) (8 * density);
        footerContent.addView(progressBar, plp);
        tv = new TextView(context);
        tv.setTextColor(Color.GRAY);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tv.setText("正在加载...");
        footerContent.addView(tv);
        footer.addView(footerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Taps on the footer go nowhere.
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // No adapter exists yet, so the footer starts hidden; onBottomComplete shows it.
        footerContent.setVisibility(View.GONE);
        addFooterView(footer, null, false);
        footerAdded = true;

        loadMoreTag = true;
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                boolean bottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount == totalItemCount;
                // Load more once per arming, and only after the list has been scrolled, so a
                // short first page does not trigger it by itself.
                if (bottom && loadMoreTag && firstVisibleItem > 0) {
                    loadMoreTag = false;
                    showLoading();
                    if (moreRequest != null) {
                        moreRequest.loadMore();
                    }
                }
                if (onScrollBottom != null && bottom != atBottom) {
                    if (bottom) {
                        onScrollBottom.scrollBottom();
                    } else {
                        onScrollBottom.notBottom();
                    }
                }
                atBottom = bottom;
                if (onMyScrollChange != null) {
                    onMyScrollChange.onMyScrollChange();
                }
                if (onScrollChange != null) {
                    onScrollChange.onScrollChange(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    private void showLoading() {
        footerContent.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        tv.setText("正在加载...");
    }

    /**
     * The page has been loaded: shows the loading footer again and re-arms load-more.
     */
    public void onBottomComplete() {
        showLoading();
        loadMoreTag = true;
    }

    /**
     * No more pages (or the request failed): shows the message without the spinner, or hides the
     * footer when the message is empty. Load-more stays off until onBottomComplete.
     */
    public void loadEnd(String message) {
        progressBar.setVisibility(View.GONE);
        if (TextUtils.isEmpty(message)) {
            tv.setText("");
            footerContent.setVisibility(View.GONE);
        } else {
            tv.setText(message);
            footerContent.setVisibility(View.VISIBLE);
        }
        loadMoreTag = false;
    }

    public void removeFootView() {
        if (footerAdded) {
            removeFooterView(footer);
            footerAdded = false;
        }
    }

    public void addFootView() {
        if (!footerAdded) {
            addFooterView(footer, null, false);
            footerAdded = true;
        }
    }

    /**
     * colorId is a colour resource id. An unknown id leaves the background unchanged.
     */
    public void setFooterBgColor(int colorId) {
        try {
            footer.setBackgroundColor(getResources().getColor(colorId));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setLoadMoreListener(LoadMore moreRequest) {
        this.moreRequest = moreRequest;
    }

    public void setOnMyScrollChange(OnMyScrollChange onMyScrollChange) {
        this.onMyScrollChange = onMyScrollChange;
    }

    public void setOnScrollBottom(OnScrollBottom onScrollBottom) {
        this.onScrollBottom = onScrollBottom;
    }

    public void setOnScrollChange(OnScrollChange onScrollChange) {
        this.onScrollChange = onScrollChange;
    }

    public interface LoadMore {
        void loadMore();
    }

    public interface OnMyScrollChange {
        void onMyScrollChange();
    }

    /**
     * scrollBottom when the last row comes into view, notBottom when it leaves it again.
     */
    public interface OnScrollBottom {
        void scrollBottom();

        void notBottom();
    }

    public interface OnScrollChange {
        void onScrollChange(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
}
