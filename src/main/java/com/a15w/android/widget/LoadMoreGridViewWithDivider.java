/*
 * Extends a header/footer grid with two features: a loading footer that asks a LoadMore callback
 * for the next page when the grid is scrolled to its end, and hairline cell dividers drawn over
 * the children after normal drawing. The scroll listener set in init and the loadMoreTag flag
 * control loading. A request clears the flag. onBottomComplete restores it after the caller
 * appends data, and loadEnd clears it until onBottomComplete is called again.
 */
package com.a15w.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.a15w.android.R;

/**
 * 加载更多的gridview，用foot加载更多按钮
 */
public class LoadMoreGridViewWithDivider extends GridViewWithHeaderAndFooter {
    private View footer;
    private LoadMore moreRequest;
    private TextView tv;
    /**
     * True while another loadMore request may be fired; the scroll listener clears it so that one
     * arrival at the end of the list yields a single request.
     */
    private boolean loadMoreTag;
    /**
     * Divider color, light grey by default; only the two-argument constructor overrides it from
     * the GridViewDividerColor styleable.
     */
    private int color = 0xffE0E0E0;
    public LoadMoreGridViewWithDivider(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreGridViewWithDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridViewDividerColor);
        // Index 0 is the first attribute of the GridViewDividerColor styleable; when it is unset
        // the default grey is kept.
        color = a.getColor(0, 0xffE0E0E0);
        a.recycle();
        init(context);
    }

    public LoadMoreGridViewWithDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    /**
     * 按列数在单元格之间绘制分割线
     * @param canvas
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // With no children, or a first child not yet measured, the column count below would divide
        // by zero, so nothing extra is drawn.
        if (getChildCount() == 0 || getChildAt(0).getWidth() == 0) {
            return;
        }

        // Column count is inferred from the first child's width: a 1080 px grid with 360 px cells
        // gives 3, and a 1090 px grid still gives 3 because integer division drops the remainder.
        int columnNum = getWidth()/getChildAt(0).getWidth();

        int childCount = getChildCount();
        //设置画笔
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        
        // Trace with 3 columns and 7 children: i=2 and i=5 end a full row and get only a bottom
        // line. i=6 lies in the short last row (7 > 7-1=6) and gets only a right line. Every other
        // cell gets both a right and a bottom line.
        for (int i = 0; i < childCount; i++) {
            View cellView = getChildAt(i);
            if ((i + 1) % columnNum == 0) {
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(), paint);
            } else if ((i + 1) > (childCount - (childCount % columnNum))) {
                //画最后一行时，最后一行不满一行的情形
                canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(), cellView.getBottom(), paint);
            } else {
                canvas.drawLine(cellView.getRight(), cellView.getTop(), cellView.getRight(), cellView.getBottom(), paint);
                canvas.drawLine(cellView.getLeft(), cellView.getBottom(), cellView.getRight(), cellView.getBottom(), paint);
            }
        }
        // When the last row is short, vertical lines are carried into its empty slots: with 3
        // columns and 7 children, 3-1=2 lines are drawn, at the last cell's right edge and one
        // cell width further right.
        if (childCount % columnNum != 0) {
            for (int i = 0; i < (columnNum - childCount % columnNum); i++) {
                View lastView = getChildAt(childCount - 1);
                canvas.drawLine(lastView.getRight() + lastView.getWidth() * i, lastView.getTop(), lastView.getRight() + lastView.getWidth() * i, lastView.getBottom(), paint);
            }
        }
    }

    /**
     * The footer starts hidden unless an adapter with at least two items is already attached;
     * onBottomComplete is what makes it visible later.
     */
    private void init(Context context) {
        footer = LayoutInflater.from(context).inflate(R.layout.foot_loading_view, null);
        tv = (TextView)footer.findViewById(R.id.tv);
        tv.setText("正在加载...");
        // The empty click listeners make the footer and its text consume taps, so touching the
        // loading row does nothing.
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
        if(getAdapter() == null || getAdapter().getCount() < 2 ){
            footer.setVisibility(View.GONE);
        }else{
            footer.setVisibility(View.VISIBLE);
        }
        addFooterView(footer);
        loadMoreTag = true;
        // This is the grid's only scroll listener; a later setOnScrollListener call from outside
        // replaces it and stops load-more requests.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last position is visible, a request is allowed, the grid is not
                // empty and the first item has scrolled off, so content that fits on screen
                // without scrolling never requests more.
                if (firstVisibleItem + visibleItemCount == totalItemCount&&loadMoreTag && totalItemCount > 0 && firstVisibleItem>0) {
                    loadMoreTag = false;
                    if(moreRequest != null){
                        moreRequest.loadMore();
                    }
                }
            }
        });
    }

    /**
     * Call after a page has been appended: shows the footer if hidden and re-arms loading for the
     * next time the end is reached.
     */
    public void onBottomComplete(){
        if(footer.getVisibility() == View.GONE){
            footer.setVisibility(View.VISIBLE);
            tv.setText("正在加载...");
        }
        loadMoreTag = true;
    }
    /**
     * Marks the end of data: the footer shows the given message, or a default text when it is
     * empty or null. Loading stays disabled until onBottomComplete is called again.
     */
    public void loadEnd(String message){
        if(TextUtils.isEmpty(message)){
            tv.setText("已加载全部");
        }else {
            tv.setText(message);
        }
        loadMoreTag = false;
    }
    public void setLoadMoreListener(LoadMore moreRequest){
        this.moreRequest = moreRequest;
    }
    
    public interface LoadMore{
         void loadMore();
    }
}
