/*
 * Shows data-achievement entries as an image and title per RecyclerView item, each bound from a
 * TopicDataBean. A tap routes by login state and status: logged-out users go to the login screen,
 * logged-in users open the item's URL in H5ContainerActivity when its status is "1", and anyone
 * else sees a short coming-soon toast.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a15w.android.R;
import com.a15w.android.activity.H5ContainerActivity;
import com.a15w.android.bean.MyExploitsBean;

import java.util.List;

public class DataRecordAdapter extends RecyclerView.Adapter<DataRecordAdapter.DataRecordViewHolder> {

    List<MyExploitsBean.TopListBean.MonthBean.TopicDataBean> items;
    Context context;

    public DataRecordAdapter(Context context, List<MyExploitsBean.TopListBean.MonthBean.TopicDataBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public DataRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Child views are looked up once here and cached in the holder for every later bind.
        View view = View.inflate(context, R.layout.item_data_record, null);
        DataRecordViewHolder holder = new DataRecordViewHolder(view);
        holder.image = (ImageView) view.findViewById(R.id.data_record_img);
        holder.nameText = (TextView) view.findViewById(R.id.data_record_name);
        holder.rootLayout = (RelativeLayout) view.findViewById(R.id.rlyt_data);
        holder.container = (LinearLayout) view.findViewById(R.id.llyt_data);

        return holder;
    }

    @Override
    public void onBindViewHolder(final DataRecordViewHolder holder, int position) {

        final MyExploitsBean.TopListBean.MonthBean.TopicDataBean item = items.get(position);
        // Fresh params are built on each bind so a recycled holder never keeps the first item's
        // margin: position 0 gets a 15dp left margin, every other position gets 0.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (position == 0) {
            params.leftMargin = ScreenUtil.dpToPx(15f);
        } else {
            params.leftMargin = 0;
        }
        holder.container.setLayoutParams(params);
        if (item != null) {
            PicassoImageLoader.loadImageWithDimenRes(null, holder.image, item.getImage(), R.dimen.tabnew_date_recorder, R.dimen.tabnew_date_recorder, false, R.drawable.list_single_icon_default, R.drawable.list_single_icon_default);
            if (!TextUtils.isEmpty(item.getTitle())) {
                holder.nameText.setText(item.getTitle());
            } else {
                holder.nameText.setText("");
            }

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The login check comes first, so a logged-out user is sent to login whatever
                    // the item's status.
                    if (UserPrefs.isLoggedIn(context)) {
                        // Only status "1" counts as available; any other value, including null or
                        // empty, shows the toast.
                        if (!TextUtils.isEmpty(item.getStatus()) && "1".equals(item.getStatus())) {
                            // The event name embeds the item's aid, e.g. aid 7 logs
                            // Data_Achievements_7_Click; it is recorded even when the URL is empty
                            // and nothing opens.
                            Analytics.onEvent(context, "Data_Achievements_" + item.getAid() + "_Click");
                            if (!TextUtils.isEmpty(item.getUrl())) {
                                if (UserPrefs.getUserId(context) != null) {
                                    UserPrefs.getUserId(context);
                                }
                                // The H5 container receives the URL as its id extra, type 5, and a
                                // flag marking the launch as coming from the data milestone list.
                                Intent intent = new Intent(context, H5ContainerActivity.class);
                                intent.putExtra(H5ContainerActivity.EXTRA_ID, item.getUrl());
                                intent.putExtra(H5ContainerActivity.EXTRA_TYPE, 5);
                                intent.putExtra("fromDataMilestone", true);
                                context.startActivity(intent);
                            }
                        } else {
                            Toast.makeText(context, "即将推出，敬请期待", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        LoginNavigator.startLoginActivity(context);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holder whose fields are filled in onCreateViewHolder rather than in its constructor.
     */
    public class DataRecordViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView nameText;
        RelativeLayout rootLayout;
        LinearLayout container;

        public DataRecordViewHolder(View itemView) {
            super(itemView);
        }
    }
}
