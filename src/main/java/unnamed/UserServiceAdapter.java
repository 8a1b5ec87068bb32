/*
 * Shows user service entries as full-width banner images in a ListView. Each image's size is set
 * from the screen width only when its row is first inflated. Binding then loads the item's icon
 * into the reused ImageView.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.a15w.android.R;
import com.a15w.android.bean.UserServiceBean;

import java.util.ArrayList;
import java.util.List;

public class UserServiceAdapter extends BaseAdapter {
    private List<UserServiceBean.ServiceBean> items = new ArrayList<>();
    private Context context;

    public UserServiceAdapter(Context context, List<UserServiceBean.ServiceBean> items) {
        this.context = context;
        this.items = items;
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
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The screen width is read on every call but used only when a new row is inflated.
        int screenWidth = manager.getDefaultDisplay().getWidth();
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_query_record, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_my_score);

            ViewGroup.LayoutParams imgPrarams = holder.imageView.getLayoutParams();
            imgPrarams.width = screenWidth - 60;
            // The height keeps a 689:220 ratio to the width. Example: a 1080 px screen gives width
            // 1020 and height 1020 × 220 / 689 = 325 with integer division.
            imgPrarams.height = (imgPrarams.width * 220) / 689;
            // Recycled rows keep the size set here, so a change in screen width reaches only newly
            // inflated rows.
            holder.imageView.setLayoutParams(imgPrarams);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserServiceBean.ServiceBean item = items.get(position);
        // A null item leaves a recycled row showing its previous image.
        if (item != null) {
            // Zero is passed for both drawable arguments.
            ImageLoader.loadImageCached(holder.imageView, item.getIcon(), 0, 0);
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView imageView;
    }
}
