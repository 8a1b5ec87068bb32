/*
 * Lists payment methods. Each row shows an icon, a name and a check mark that appears only for
 * selected entries. Selection comes from each item's isSeleted flag, and the adapter never changes
 * it, so the caller updates items and refreshes the list.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.PayListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式
 */
public class PayListAdapter extends BaseAdapter {
    /**
     * The initial empty list is replaced by the constructor argument.
     */
    private List<PayListBean.PageListBean> items = new ArrayList<>();
    private Context context;

    public PayListAdapter(Context context, List<PayListBean.PageListBean> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_pay_list, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_recharge_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_recharge_name);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_recharge);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PayListBean.PageListBean item = items.get(position);
        // A null item leaves a recycled row showing the previous item's icon, name and check
        // state.
        if (item != null) {
            // Both branches set visibility, so a recycled row always matches the current item.
            // GONE also removes the icon's space.
            if (item.isSeleted()) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }

            // Zero is passed for both drawable arguments.
            PicassoImageLoader.loadSimple(holder.icon, item.getIcon(),0, 0);
            holder.name.setText(item.getName());
        }

        return convertView;
    }

    class ViewHolder {
        private ImageView icon;
        private TextView name;
        private ImageView checkIcon;
    }
}
