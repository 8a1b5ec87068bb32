/*
 * Lists recent matches, one row each. A row shows a cached image keyed by champion id, a win or
 * loss label coloured by the result, the game type or a fallback label, the battle time, and a
 * kill/death/assist line. Rows are reused through a holder kept in the view tag. Each text is set
 * again on every bind, so reused rows show the current item's values.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.LatelyMatchBean;

import java.util.List;

public class LatelyMatchAdapter extends BaseAdapter {

    private Context context;
    private List<LatelyMatchBean.GameListBean> matches;


    public LatelyMatchAdapter(Context context, List<LatelyMatchBean.GameListBean> matches) {
        this.context = context;
        this.matches = matches;
    }

    @Override
    public int getCount() {
        return matches.size();
    }

    @Override
    public Object getItem(int position) {
        return matches.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LatelyMatchViewHolder holder = null;
        if (convertView == null) {
            holder = new LatelyMatchViewHolder();
            // Inflated with no parent, so the list gives the row default layout params.
            convertView = View.inflate(context, R.layout.item_lately_match, null);

            holder.head = (ImageView) convertView.findViewById(R.id.lately_match_head);
            holder.winOrLost = (TextView) convertView.findViewById(R.id.win_or_lost);
            holder.model = (TextView) convertView.findViewById(R.id.match_model);
            holder.date = (TextView) convertView.findViewById(R.id.match_date);
            holder.result = (TextView) convertView.findViewById(R.id.match_result);

            convertView.setTag(holder);
        } else {
            holder = (LatelyMatchViewHolder) convertView.getTag();
        }

        LatelyMatchBean.GameListBean bean = matches.get(position);

        // The same default drawable is passed for both image fallbacks.
        ImageLoader.loadImageCached(holder.head, bean.getChampion_id(), R.drawable.list_single_icon_default, R.drawable.list_single_icon_default);
        // An empty win value clears the result text.
        if (StringUtils.isNotEmpty(bean.getWin())) {

            // win must parse as an integer after trimming. A value of 1 gives the first label in
            // green_EC4F4F, and any other number gives the second in red_EC4F4F.
            if (Integer.parseInt(bean.getWin().trim()) == 1) {
                holder.winOrLost.setText("胜");
                holder.winOrLost.setTextColor(context.getResources().getColor(R.color.green_EC4F4F));
            } else {
                holder.winOrLost.setText("负");
                holder.winOrLost.setTextColor(context.getResources().getColor(R.color.red_EC4F4F));
            }
        } else {
            // The text colour is not reset here, so a reused row keeps the colour of its previous
            // item.
            holder.winOrLost.setText("");
        }
        if (StringUtils.isNotEmpty(bean.getGameType())) {
            holder.model.setText(bean.getGameType());
        } else {
            // An empty game type shows a fixed fallback label instead.
            holder.model.setText("其他");
        }
        holder.date.setText(bean.getBattle_time());
        // getKill, getDeath and getAssist must be non-null, or trim throws.
        String kill = bean.getKill().trim();
        String death = bean.getDeath().trim();
        String assis = bean.getAssist().trim();
        // For example, kill "5", death "2" and assist "7" produce "5/2/7".
        holder.result.setText(kill + "/" + death + "/" + assis);
        return convertView;
    }

    class LatelyMatchViewHolder {
        ImageView head;
        TextView winOrLost;
        TextView model;
        TextView date;
        TextView result;

        private LatelyMatchViewHolder() {}
    }
}
