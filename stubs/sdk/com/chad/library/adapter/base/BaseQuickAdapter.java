package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper (BRVAH, CymChad), whose support-library versions no
 * registry serves: a RecyclerView adapter over a list, one layout a row, filled by
 * {@link #convert}. It can hold header views above the rows and a load-more row below them:
 * when that row comes into view the RequestLoadMoreListener is asked for more, and the caller
 * answers with loadMoreComplete (more may follow), loadMoreEnd (no more) or loadMoreFail (the row
 * then offers a retry).
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    private static final int TYPE_HEADER = 0x10000111;
    private static final int TYPE_LOAD_MORE = 0x10000222;
    private static final int LOAD_IDLE = 0;
    private static final int LOAD_LOADING = 1;
    private static final int LOAD_FAIL = 2;
    private static final int LOAD_END = 3;

    private final int layoutResId;
    private List<T> data = new ArrayList<T>();
    private LinearLayout headerLayout;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled;
    private int loadState = LOAD_IDLE;
    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;

    public BaseQuickAdapter(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return data;
    }

    /** Replaces the rows; a load-more in progress is over. */
    public void setNewData(List<T> newData) {
        data = newData == null ? new ArrayList<T>() : newData;
        loadState = LOAD_IDLE;
        notifyDataSetChanged();
    }

    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(header);
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        loadMoreListener = listener;
        loadMoreEnabled = true;
        loadState = LOAD_IDLE;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        setOnLoadMoreListener(listener);
    }

    public void setEnableLoadMore(boolean enable) {
        if (loadMoreEnabled != enable) {
            loadMoreEnabled = enable;
            notifyDataSetChanged();
        }
    }

    public void loadMoreComplete() {
        setLoadState(LOAD_IDLE);
    }

    public void loadMoreEnd() {
        setLoadState(LOAD_END);
    }

    public void loadMoreFail() {
        setLoadState(LOAD_FAIL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return headerCount() + data.size() + loadMoreCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_HEADER;
        }
        if (position >= headerCount() + data.size()) {
            return TYPE_LOAD_MORE;
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            if (headerLayout.getParent() instanceof ViewGroup) {
                ((ViewGroup) headerLayout.getParent()).removeView(headerLayout);
            }
            return (K) new BaseViewHolder(headerLayout);
        }
        if (viewType == TYPE_LOAD_MORE) {
            TextView footer = new TextView(parent.getContext());
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(pad, pad, pad, pad);
            footer.setGravity(Gravity.CENTER);
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadState == LOAD_FAIL) {
                        requestMore();
                    }
                }
            });
            return (K) new BaseViewHolder(footer);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        final K holder = (K) new BaseViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition() - headerCount();
                if (onItemClickListener != null && position >= 0) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int type = holder.getItemViewType();
        if (type == TYPE_HEADER) {
            return;
        }
        if (type == TYPE_LOAD_MORE) {
            TextView footer = (TextView) holder.itemView;
            footer.setText(loadState == LOAD_END ? "没有更多了"
                    : loadState == LOAD_FAIL ? "加载失败，点击重试" : "正在加载…");
            if (loadState == LOAD_IDLE) {
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadState == LOAD_IDLE && loadMoreCount() > 0) {
                            requestMore();
                        }
                    }
                });
            }
            return;
        }
        convert(holder, data.get(position - headerCount()));
    }

    private void requestMore() {
        loadState = LOAD_LOADING;
        notifyItemChanged(getItemCount() - 1);
        loadMoreListener.onLoadMoreRequested();
    }

    private void setLoadState(int state) {
        loadState = state;
        if (loadMoreCount() > 0) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    private int headerCount() {
        return headerLayout != null && headerLayout.getChildCount() > 0 ? 1 : 0;
    }

    private int loadMoreCount() {
        return loadMoreEnabled && loadMoreListener != null && !data.isEmpty() ? 1 : 0;
    }
}
