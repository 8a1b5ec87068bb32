/*
 * Splits a flat list of column items into pages of at most four and shows each page in a ViewPager
 * as one inflated item_page_column layout. buildPages runs once from the constructor, so the page
 * count is fixed for the adapter's lifetime. instantiateItem fills the first N children of a fresh
 * page layout with icon, name and a click handler that logs "video_col" and opens
 * ColumnListActivity. It then hides the remaining children. The page view itself is returned as
 * the key object, which is why isViewFromObject compares by identity and destroyItem removes that
 * view.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.activity.ColumnListActivity;
import com.a15w.android.bean.VideoColumnBean;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.view.PagerAdapter;

/**
 * 专栏专题
 */
public class ColumnPagerAdapter extends PagerAdapter {
    private Context context;
    private List<List<VideoColumnBean.ListBean.ListsBean>> pages = new ArrayList<>();

    public ColumnPagerAdapter(Context context, List<VideoColumnBean.ListBean.ListsBean> datas) {
        this.context = context;
        buildPages(datas);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //每一页显示的 LinearLayout
        ViewGroup linearLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_page_column, null);
        List<VideoColumnBean.ListBean.ListsBean> pageDatas = pages.get(position);
        // 每页显示的数据
        for (int i = 0; i < pageDatas.size(); i++) {
            View rootView = linearLayout.getChildAt(i);
            rootView.setVisibility(View.VISIBLE);
            final VideoColumnBean.ListBean.ListsBean item = pageDatas.get(i);
            ImageView imageView = (ImageView) rootView.findViewById(R.id.column_img);
            TextView textView = (TextView) rootView.findViewById(R.id.column_name);
            //联网请求图片显示
            PicassoImageLoader.loadSimple(imageView, item.getListIcon(),
                0, 0);
            textView.setText(item.getListName());
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.onEvent(context,"video_col");
                    Intent intent = new Intent(context, ColumnListActivity.class);
                    // The id is passed as is, while listType and catType are converted to strings
                    // for the extras.
                    intent.putExtra("id", item.getListId());
                    intent.putExtra("listType", String.valueOf(item.getListType()));
                    intent.putExtra("catType", String.valueOf(item.getCatType()));
                    context.startActivity(intent);
                }
            });
        }
        // 剩余的位置隐藏
        int leftPosition = pageDatas.size();
        while (leftPosition < linearLayout.getChildCount()) {
            linearLayout.getChildAt(leftPosition).setVisibility(View.INVISIBLE);
            leftPosition++;
        }
        container.addView(linearLayout);
        return linearLayout;
    }

    /**
     * 构建分页数据
     */
    private void buildPages(List<VideoColumnBean.ListBean.ListsBean> datas) {
        // Example: 10 items give 3 pages holding items 0–3, 4–7 and 8–9, with the last end index
        // clamped from 12 to 10.
        int size = datas.size();
        int totalPage = countPages(size);
        if (totalPage == 1) {//不超过 4 个，无需分页
            // The caller's list itself becomes the single page. An empty list also takes this path
            // and yields one empty page.
            pages.add(datas);
            return;
        }
        for (int i = 0; i < totalPage; i++) {
            List<VideoColumnBean.ListBean.ListsBean> pageData = new ArrayList<>();
            int pageSize = i * 4 + 4;
            pageSize = pageSize > datas.size() ? datas.size() : pageSize;
            for (int j = i * 4; j < pageSize; j++) {
                pageData.add(datas.get(j));
            }
            pages.add(pageData);
        }
    }

    /**
     * 计算分页
     */
    private int countPages(int size) {
        int totalPage;
        if (size <= 4) {//不超过 4 个，无需分页
            totalPage = 1;
        } else {
            // This is ceiling division by four. For example, 9 gives 2 and then the remainder of 1
            // raises it to 3.
            totalPage = size / 4;
            if (size % 4 != 0) {
                totalPage++;
            }
        }
        return totalPage;
    }
}
