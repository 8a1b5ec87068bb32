/*
 * Shows a list of guessing categories in a RecyclerView where at most one entry is highlighted as
 * selected. Selection is kept in a boolean array sized to the list in the constructor. Each bind
 * reads that array to choose colors and background. A click clears the array, marks the tapped
 * position, redraws all items and then reports the category id to the registered listener. The
 * list must keep its size after construction, since the array is never resized.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.GuessCategoryBean;

import java.util.List;

public class GuessCategoryAdapter extends RecyclerView.Adapter<GuessCategoryAdapter.CategoryViewHolder> {

    private Context context;
    private List<GuessCategoryBean.ListBean> categories;
    /**
     * One flag per category index. The click handler keeps at most one of them true, and the
     * length is fixed to the list size seen in the constructor.
     */
    private boolean[] selected;

    public GuessCategoryAdapter(Context context, List<GuessCategoryBean.ListBean> categories) {
        this.context = context;
        this.categories = categories;

        // With an empty list the array has length 0, so nothing is selected and no click can
        // occur.
        selected = new boolean[categories.size()];
        // the first category starts selected
        if (selected.length > 0) {
            selected[0] = true;
        }
    }

    @Override
    public GuessCategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        // No parent is given when inflating, so the root layout attributes from the XML are
        // dropped; onBindViewHolder sets layout params explicitly instead.
        View viewRoot = View.inflate(context, R.layout.item_match_guess_select, null);
        CategoryViewHolder holder = new CategoryViewHolder(viewRoot);

        holder.layout = (LinearLayout) viewRoot.findViewById(R.id.match_game_layout);
        holder.nameView = (TextView) viewRoot.findViewById(R.id.match_game_name);

        return holder;
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {

        // New params are built on every bind so a recycled view never keeps the first item's
        // margin: position 0 gets a 15 dp left inset converted to pixels, and every other position
        // gets 0.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (position == 0) {
            linearParams.leftMargin = DensityUtil.dpToPx(15.0F);
        } else {
            linearParams.leftMargin = 0;
        }
        holder.layout.setLayoutParams(linearParams);

        Resources res = context.getResources();
        GuessCategoryBean.ListBean categoryBean = categories.get(position);
        // Text, background and listener are cleared first so a recycled holder bound to a null or
        // nameless category shows nothing and ignores taps.
        holder.nameView.setText("");
        holder.nameView.setBackgroundResource(0);
        holder.nameView.setOnClickListener(null);
        if (categoryBean != null) {
            if (StringUtils.isNotEmpty(categoryBean.getCategoryName())) {

                if (selected[position]) {
                    holder.nameView.setTextColor(res.getColor(R.color.white_ffffff));
                    holder.nameView.setBackgroundResource(R.drawable.shape_game_select_gray);
                } else {
                    holder.nameView.setTextColor(res.getColor(R.color.gray_999999));
                    holder.nameView.setBackgroundResource(R.drawable.shape_game_select_white);

                }

                final String categoryName = categoryBean.getCategoryName();
                final String categoryId = categoryBean.getCatetoryId();

                holder.nameView.setText(categoryName);

                holder.nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clearing and then setting one flag keeps the single selection; for
                        // example, tapping index 2 turns [true,false,false] into
                        // [false,false,true], and notifyDataSetChanged redraws the old highlight
                        // off.
                        for (int i = 0; i < selected.length; i++) {
                            selected[i] = false;
                        }
                        selected[position] = true;
                        GuessCategoryAdapter.this.notifyDataSetChanged();

                        // The highlight moves even when no listener is set or the id is empty;
                        // only the callback is skipped.
                        if (listener != null) {
                            if (StringUtils.isNotEmpty(categoryId)) {
                                listener.onCategoryClick(categoryId);
                            }
                        }

                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView nameView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
        }
    }

    private OnCategoryClickListener listener;

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(String categoryId);
    }
}
