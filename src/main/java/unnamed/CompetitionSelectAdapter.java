/*
 * Lists competitions in a pop-up list, each row showing a name and a check mark, and lets the user
 * toggle any number of them. The checked state lives in each CompeSelectBean.ListBean, so a caller
 * reads the selection straight from the list it passed in.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.CompeSelectBean;

import java.util.List;

public class CompetitionSelectAdapter extends BaseAdapter {

    private Context context;
    private List<CompeSelectBean.ListBean> competitions;

    public CompetitionSelectAdapter(Context context, List<CompeSelectBean.ListBean> competitions) {
        this.context = context;
        this.competitions = competitions;
    }

    @Override
    public int getCount() {
        return competitions.size();
    }

    @Override
    public Object getItem(int position) {
        return competitions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_competition_pop, null);
            holder = new PopViewHolder();
            holder.nameText = convertView.findViewById(R.id.pop_competition_name);
            holder.checkIcon = convertView.findViewById(R.id.pop_competition_check);
            convertView.setTag(holder);
        } else {
            holder = (PopViewHolder) convertView.getTag();
        }

        final CompeSelectBean.ListBean item = competitions.get(position);
        holder.nameText.setText(item.getMatchName());
        // Checked rows use orange text and a visible mark; unchecked rows use INVISIBLE rather
        // than GONE, so the mark keeps its space and the names stay aligned.
        if (item.isCheck()) { //选中状态
            holder.nameText.setTextColor(context.getResources().getColor(R.color.orange_fa600c));
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.gray_333333));
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping flips only this item's flag, so several items can be checked at once;
                // notifyDataSetChanged then redraws the rows so the colour and mark follow the new
                // flag.
                item.setCheck(!item.isCheck());
                notifyDataSetChanged();
            }
        });

        return convertView;
    }


    class PopViewHolder {
        TextView nameText;
        ImageView checkIcon;
    }

}
