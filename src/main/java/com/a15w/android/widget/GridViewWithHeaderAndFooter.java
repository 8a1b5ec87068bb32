/*
 * Lets a GridView show full-width footer rows after its data by wrapping the caller's adapter. The
 * wrapper's item count is the data rounded up to whole rows, plus one row per footer. Each footer
 * sits in the first cell of its row, with empty cells in the other columns, and its
 * FullWidthLayout container measures as wide as the grid. Data changes in the wrapped adapter are
 * relayed through the wrapper to the grid's observers.
 */
package com.a15w.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that can show footer views under the grid, each across the whole width. The adapter
 * given to setAdapter is wrapped: its items keep their positions, the last row is padded with
 * empty cells, and each footer takes a row of its own.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    /**
     * Holds the containers, not the caller's views, in the order the footers were added.
     */
    private final List<FrameLayout> footerViews = new ArrayList<FrameLayout>();
    private FooterViewAdapter footerAdapter;

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addFooterView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        FrameLayout container = new FullWidthLayout(getContext());
        // Copies only the view's width and height. Without layout params, it fills the width and
        // wraps its height.
        container.addView(view, lp != null
                ? new FrameLayout.LayoutParams(lp.width, lp.height)
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerViews.add(container);
        if (footerAdapter != null) {
            // Makes the grid count the new footer row.
            footerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter == null) {
            footerAdapter = null;
            super.setAdapter(null);
            return;
        }
        footerAdapter = new FooterViewAdapter(adapter);
        super.setAdapter(footerAdapter);
    }

    private int columnCount() {
        int n = getNumColumns();
        // A count below 1 becomes 1, so the row arithmetic never divides by zero.
        return n > 0 ? n : 1;
    }

    /** Measures itself as wide as the grid's content area although it sits in the first column. */
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid's content width. It is 0 before the grid has been measured, and then the
            // given spec is kept.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            if (width > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private class FooterViewAdapter extends BaseAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };
        private int observerCount;

        FooterViewAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver o) {
            super.registerDataSetObserver(o);
            // Only the first registration hooks the wrapped adapter and only the last
            // unregistration unhooks it, so the wrapped adapter holds at most one observer.
            if (observerCount++ == 0) {
                adapter.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver o) {
            super.unregisterDataSetObserver(o);
            if (--observerCount == 0) {
                adapter.unregisterDataSetObserver(observer);
            }
        }

        /** Data items plus the empty cells that fill the last data row. */
        private int paddedDataCount() {
            int columns = columnCount();
            int count = adapter.getCount();
            // Rounds up to whole rows. Example: 7 items in 3 columns gives (7 + 2) / 3 * 3 = 9, so
            // two empty cells pad the last row.
            return (count + columns - 1) / columns * columns;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            // Example: 9 padded cells plus 2 footers in 3 columns gives 9 + 6 = 15 positions.
            return paddedDataCount() + footerViews.size() * columnCount();
        }

        @Override
        public Object getItem(int position) {
            return position < adapter.getCount() ? adapter.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < adapter.getCount() ? adapter.getItemId(position) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Padding and footer cells are ignored by the recycler, so they are never handed back
            // as convertView for data rows.
            return position < adapter.getCount() ? adapter.getItemViewType(position)
                    : AdapterView.ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Padding and footer positions are disabled, so not all items are enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position < adapter.getCount() && adapter.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < adapter.getCount()) {
                return adapter.getView(position, convertView, parent);
            }
            int padded = paddedDataCount();
            if (position >= padded) {
                int offset = position - padded;
                int columns = columnCount();
                // Only the first column of each footer row holds the footer. Example: with 9
                // padded cells in 3 columns, position 9 maps to footer 0, positions 10 and 11 are
                // empty, and position 12 maps to footer 1.
                if (offset % columns == 0) {
                    FrameLayout footer = footerViews.get(offset / columns);
                    // A view can have only one parent, so the container is detached from any
                    // earlier parent before it is returned.
                    if (footer.getParent() instanceof ViewGroup && footer.getParent() != parent) {
                        ((ViewGroup) footer.getParent()).removeView(footer);
                    }
                    return footer;
                }
            }
            // Empty cell: fills the rest of the last data row or of a footer row.
            View empty = new View(parent.getContext());
            // Zero height, so an empty cell never makes its row taller than the footer or data
            // cells.
            empty.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
            return empty;
        }
    }
}
