/*
 * Builds a bottom popup, half the screen high, for choosing competitions: a list of check rows, a
 * select-all toggle and a confirm button, all made in code. The list items are shared with the
 * caller and changed in place. Each redraw goes through the adapter's notifyDataSetChanged, which
 * also restyles the toggle. Whatever closes the popup, the dismiss listener turns the checked
 * items into the filter string.
 */
package com.a15w.android.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.a15w.android.bean.CompeSelectBean;

import java.util.List;

import unnamed.CompetitionSelectAdapter;

/**
 * Filter popup of the match list: one CompetitionSelectAdapter row per competition (its matchName,
 * checked or not), a "全选" toggle and a "确定" button. The items' check flags are changed in place, so the next popup shows the last
 * choice. When the popup closes, the listener gets the checked competitions' names joined with
 * "," ("" when none is checked), which the list sends as its option filter.
 */
public class CompetitionSelectPopWindow extends PopupWindow {

    private static final int CHECKED_COLOR = 0xFFF7DF35;
    private static final int NORMAL_COLOR = 0xFF999999;

    private final Activity activity;
    private final List<CompeSelectBean.ListBean> items;
    private final TextView allView;
    private final CompetitionSelectAdapter adapter;
    private OnPopDismissListener onPopDismissListener;

    public CompetitionSelectPopWindow(Activity activity, List<CompeSelectBean.ListBean> items) {
        super(activity);
        this.activity = activity;
        this.items = items;
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(activity);
        title.setText("赛事筛选");
        title.setTextColor(0xFF242424);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        root.addView(title);

        // allView must exist before the adapter is built, because the adapter's
        // notifyDataSetChanged override restyles it.
        allView = newToggle("全选");
        allView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If every item is checked, this turns every item off; otherwise, even with some
                // checked, it turns every item on. With no items allChecked is false, and the loop
                // runs over nothing.
                boolean checkAll = !allChecked();
                for (CompeSelectBean.ListBean item : CompetitionSelectPopWindow.this.items) {
                    item.setCheck(checkAll);
                }
                refresh();
            }
        });
        ((LinearLayout.LayoutParams) allView.getLayoutParams()).topMargin = pad;
        root.addView(allView);

        // The rows toggle their own item and redraw; the "全选" toggle follows them.
        adapter = new CompetitionSelectAdapter(activity, items) {
            @Override
            public void notifyDataSetChanged() {
                super.notifyDataSetChanged();
                // Runs after each redraw of the list, both from refresh and from the rows' own
                // toggles, so the toggle's look follows the items.
                refreshAll();
            }
        };
        ListView listView = new ListView(activity);
        listView.setAdapter(adapter);
        // Height 0 with weight 1 lets the list take the space left between the toggle and the
        // button inside the fixed popup height.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        TextView okView = new TextView(activity);
        okView.setText("确定");
        okView.setGravity(Gravity.CENTER);
        okView.setTextColor(0xFF242424);
        okView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        okView.setBackgroundColor(CHECKED_COLOR);
        okView.setPadding(0, pad, 0, pad);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams olp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        olp.topMargin = pad;
        root.addView(okView, olp);

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Half of the display height in pixels, e.g. 960 on a 1920-pixel-high screen.
        setHeight(activity.getResources().getDisplayMetrics().heightPixels / 2);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable, here transparent, is what lets a PopupWindow close on outside
        // touches and the back key; focusable lets it receive the back key.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onPopDismissListener != null) {
                    // Runs on each dismissal, whether from the button, an outside tap or back, so
                    // the listener gets the filter each time the popup closes.
                    onPopDismissListener.OnDismiss(buildParams());
                }
            }
        });
        // Styles the toggle for the starting check state.
        refresh();
    }

    private TextView newToggle(String text) {
        float density = activity.getResources().getDisplayMetrics().density;
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (10 * density);
        view.setPadding(pad, pad, pad, pad);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.bottomMargin = (int) (6 * density);
        view.setLayoutParams(lp);
        return view;
    }

    private boolean allChecked() {
        for (CompeSelectBean.ListBean item : items) {
            if (!item.isCheck()) {
                return false;
            }
        }
        // An empty list counts as not all checked.
        return !items.isEmpty();
    }

    /** Redraws the rows and the "全选" toggle after a change. */
    private void refresh() {
        adapter.notifyDataSetChanged();
    }

    private void refreshAll() {
        float density = activity.getResources().getDisplayMetrics().density;
        boolean checked = allChecked();
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(4 * density);
        // The stroke is at least 1px wide: density 0.75 still gives 1px, and density 3 gives 3px.
        bg.setStroke((int) Math.max(1, density), checked ? CHECKED_COLOR : NORMAL_COLOR);
        allView.setBackground(bg);
        allView.setTextColor(checked ? 0xFF242424 : NORMAL_COLOR);
    }

    private String buildParams() {
        StringBuilder sb = new StringBuilder();
        for (CompeSelectBean.ListBean item : items) {
            // Items that are checked but have no name are left out; e.g. checked A, unchecked B
            // and checked C give "A,C".
            if (item.isCheck() && !TextUtils.isEmpty(item.getMatchName())) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(item.getMatchName());
            }
        }
        return sb.toString();
    }

    public void setOnPopDismissListener(OnPopDismissListener onPopDismissListener) {
        this.onPopDismissListener = onPopDismissListener;
    }

    public void show() {
        // Anchored to the activity's decor view so the popup sits at the bottom of the whole
        // window.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public interface OnPopDismissListener {
        void OnDismiss(String params);
    }
}
