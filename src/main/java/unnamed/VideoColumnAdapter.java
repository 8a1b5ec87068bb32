/*
 * Lists video columns. Each row holds a thumbnail, a title, a horizontal ViewPager over the
 * column's items and an indicator row of radio buttons. The indicator gets one button per page of
 * four items, and only when there are more than four items. IndicatorPageListener checks the
 * button matching the selected page. The button index equals the page index, so the page count of
 * ColumnPagerAdapter must equal getPageCount of the item count.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.bean.VideoColumnBean;

import java.util.List;

public class VideoColumnAdapter extends BaseAdapter {

    private Context context;
    private List<VideoColumnBean.ListBean> columns;

    public VideoColumnAdapter(Context context, List<VideoColumnBean.ListBean> columns) {
        this.context = context;
        this.columns = columns;
    }

    @Override
    public int getCount() {
        return columns.size();
    }

    @Override
    public Object getItem(int position) {
        return columns.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VideoColumnHolder holder = null;

        if (convertView == null){
            holder = new VideoColumnHolder();
            // Inflating against the parent without attaching keeps the layout's own layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_video_column,parent,false);

            holder.thumbnail = (ImageView)convertView.findViewById(R.id.column_thumbnail);
            holder.title = (TextView)convertView.findViewById(R.id.column_title);
            holder.pager = (ViewPager)convertView.findViewById(R.id.column_pager);
            holder.indicator = (ViewGroup)convertView.findViewById(R.id.column_indicator);

            convertView.setTag(holder);
        }else {
            holder = (VideoColumnHolder)convertView.getTag();
        }

        final VideoColumnBean.ListBean column = columns.get(position);

        PicassoImageLoader.loadSimple(holder.thumbnail, column.getThumbnail(), 0, 0);
        holder.title.setText(column.getTitle());

        // Each bind gets a new pager adapter, so a recycled row never shows the previous column's
        // items.
        ColumnPagerAdapter adapter = new ColumnPagerAdapter(context, column.getLists());

        holder.pager.setAdapter(adapter);
        // Replaces any listener left on a recycled pager, so only this row's indicator reacts.
        holder.pager.setOnPageChangeListener(new IndicatorPageListener(holder.indicator));

        setupIndicator(holder.indicator, column.getLists().size());

        return convertView;
    }

    private void setupIndicator(final ViewGroup indicator, int viewCount){
        // Clears the buttons from the previous column before building new ones.
        indicator.removeAllViewsInLayout();

        // Four or fewer items fit on one page, so the indicator stays empty. For example, 9 items
        // give 3 buttons.
        if (viewCount > 4) {
            int count = getPageCount(viewCount);
            for (int i = 0; i < count; i++) {
                RadioButton button = new RadioButton(context);
                button.setButtonDrawable(R.drawable.selector_column_indicator);
                button.setBackgroundResource(R.drawable.selector_column_indicator);
                button.setText(null);
                button.setGravity(Gravity.CENTER);
                indicator.addView(button);

                // The cast relies on addView giving the button the layout params of its parent, so
                // the indicator must be a LinearLayout or a subclass of it.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) button.getLayoutParams();

                // One dimension sets both the button's square size and its side margins.
                int space = context.getResources().getDimensionPixelSize(R.dimen.space_10);
                lp.setMargins(space, 0, space, 0);
                lp.height = space;
                lp.width = space;
                button.setLayoutParams(lp);
            }

            ((RadioButton)indicator.getChildAt(0)).setChecked(true);
        }
    }

    /**
     * Rounds up the division by four: 10 gives 10/4 = 2, and the remainder 2 adds one, for 3
     * pages; 8 gives exactly 2.
     */
    public int getPageCount(int size) {
        int count = size / 4;

        if (size % 4 != 0) {
            count += 1;
        }

        return count;
    }

    class VideoColumnHolder{
        ImageView thumbnail;
        TextView title;
        ViewPager pager;
        ViewGroup indicator;

        private VideoColumnHolder() {}
    }

    class IndicatorPageListener implements ViewPager.OnPageChangeListener{

        private ViewGroup indicator;

        public IndicatorPageListener(ViewGroup indicator){
            this.indicator = indicator;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // With no buttons, as for columns of four or fewer items, the selection is ignored.
            if (indicator.getChildCount() > 0){
                ((RadioButton)indicator.getChildAt(position)).setChecked(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
