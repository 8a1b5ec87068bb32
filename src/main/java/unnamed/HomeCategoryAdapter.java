/*
 * RecyclerView adapter for a reorderable category grid that shows each category's name and large
 * thumbnail. The user can reorder by dragging, through onItemMove, or move an entry to the front
 * by tapping its pin image. Both kinds of reordering change the shared categories list in place
 * and then pass that same list to the OnDataChangedListener. setCategories and both listener
 * setters must be called before holders are created, because getItemCount reads the list directly
 * and each holder copies the listeners when it is built.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.HomeCategoryBean;

import java.util.Collections;
import java.util.List;

/**
 * 分类适配器
 */

public class HomeCategoryAdapter extends RecyclerView.Adapter<HomeCategoryAdapter.CategoryViewHolder> implements ItemMoveCallback{

    /**
     * Set by setCategories with no copy. Moves and pins reorder the caller's list directly.
     */
    private List<HomeCategoryBean.ListBean> categories;

    /**
     * 数据变更的回调
     */
    OnDataChangedListener dataChangedListener;
    /**
     * Touch事件回调
     */
    private final ViewHolderBinder itemTouchHelper;
    /**
     * Items的单击事件
     */
    OnItemClickListener itemClickListener;

    Context context;

    /**
     * 这里是数据移动位置，和拖动是的效果
     */
    @Override
    public boolean onItemMove( int fromPosition, int toPosition) {
        // 交换数据
        Collections.swap(categories, fromPosition, toPosition);
        // 更新位置
        notifyItemMoved(fromPosition, toPosition);
        //回调返回新的数据
        dataChangedListener.onDataChanged(categories);
        // Returning true reports the move as accepted.
        return true;
    }

    /**
     * Dismissal does nothing, so the item stays in the list.
     */
    @Override
    public void onItemDismissed( int position) {

    }

    /**
     * 游戏数据的变更
     */
    public interface OnDataChangedListener {
        void onDataChanged(List<HomeCategoryBean.ListBean> categorys);
    }

    /**
     * 设置数据变更的回调
     */
    public void setDataChangedListener(OnDataChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    /**
     * Items的单击事件
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * 设置Item的单击事件
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public HomeCategoryAdapter(Context context,ViewHolderBinder itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
        this.context = context;
    }

    public void setCategories(List<HomeCategoryBean.ListBean> categories) {
        this.categories = categories;
    }

    /**
     * 创建RecyclerView的ViewHolder
     */
    @Override
    public HomeCategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_game, parent, false);
        // The current listeners are handed to each new holder. Listeners set afterwards do not
        // reach holders that already exist.
        return new CategoryViewHolder(view, itemClickListener,dataChangedListener);
    }

    /**
     * 绑定RecyclerView的ViewHolder
     */
    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // A null entry leaves a recycled holder showing the text and image it last had.
        if (categories.get(position) != null) {
            // A null name is shown as an empty string.
            holder.categoryName.setText(categories.get(position).getCategoryName() == null ? "" : categories.get(position).getCategoryName());
            PicassoImageLoader.loadSimple(holder.gameImage, categories.get(position).getThumbBigD(),R.drawable.list_single_icon_default,
                    R.drawable.list_single_icon_default);
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * ViewHolder内部类
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder implements DragStateListener {
        public final TextView categoryName;
        public ImageView topImage;
        public ImageView gameImage;
        public RelativeLayout itemLayout;
        OnItemClickListener clickListener;
        OnDataChangedListener dataChangedListener;

        public CategoryViewHolder(View itemView, OnItemClickListener clickListener, OnDataChangedListener dataChangedListener) {
            super(itemView);
            categoryName = (TextView) itemView.findViewById(R.id.text);
            topImage = (ImageView) itemView.findViewById(R.id.img_top);
            gameImage = (ImageView) itemView.findViewById(R.id.img_game);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rlyt_item);
            this.clickListener = clickListener;
            this.dataChangedListener = dataChangedListener;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the holder's current position, so the index
                    // reflects any moves since it was bound.
                    CategoryViewHolder.this.clickListener.onItemClick(getAdapterPosition());
                }
            });
            topImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击图钉置顶
                    HomeCategoryBean.ListBean homeCatogory = categories.get(getAdapterPosition());
                    categories.remove(homeCatogory);
                    categories.add(0, homeCatogory);
                    HomeCategoryAdapter.this.notifyDataSetChanged();
                    //回调返回新的数据
                    CategoryViewHolder.this.dataChangedListener.onDataChanged(categories);
                }
            });
        }

        @Override
        public void onDragStarted() {
            // A highlight colour is applied while dragging, and onDragFinished restores the plain
            // colour.
            this.itemView.setBackgroundColor(context.getResources().getColor(R.color.transparent_ffffff15));
        }

        @Override
        public void onDragFinished() {
            this.itemView.setBackgroundColor(context.getResources().getColor(R.color.transparent_ffffff));
        }
    }
}
