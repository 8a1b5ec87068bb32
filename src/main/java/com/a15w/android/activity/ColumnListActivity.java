/*
 * Shows one column's header (thumbnail, blurred background, title, excerpt) above a paged list of
 * its items. loadList asks getColumnList for ten items at a time, using the last item of the
 * previous response as the cursor; each success appends to the items list shared with the adapter
 * and rebinds the header. As the header scrolls off, the title bar fades from transparent to
 * opaque, and the list's load-more callback simply calls loadList again.
 */
package com.a15w.android.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.adapter.ColumnListAdapter;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.ColumnBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.widget.LoadMoreListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BlurUtils;
import unnamed.PicassoImageLoader;
import unnamed.AppUtils;
import com.squareup.picasso.Target;
import unnamed.Analytics;

public class ColumnListActivity extends BaseActivity implements LoadMoreListView.LoadMore {

    private LoadMoreListView listView;
    private ColumnListAdapter adapter;
    private ImageView headerImage,backIcon;
    private TextView titleView;

    private ColumnBean columnData;
    private TextView contentView;
    /**
     * False until the first successful response; it chooses between the "0"/"0" cursor and the
     * last item of columnData in loadList.
     */
    private boolean hasLoaded;
    private View headerView;
    private RelativeLayout titleBar,headerBackground;
    private TextView centerTitle;

    /**
     * Passed to the request together with the "正在加载" message; loadList sets it to true only while
     * the adapter has no items.
     */
    private boolean isLoading;
    private String categoryId="";

    /**
     * Handed to the adapter through setItems, and bindHeaderData appends each page to it, so it
     * grows across pages.
     */
    List<ColumnBean.ListBean> items = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_column_list;
    }

    @Override
    protected void readIntentExtras(Bundle extras) {
        super.readIntentExtras(extras);
        // Missing keys leave these fields null; loadList skips listType and catType when they are
        // empty or null.
        categoryId=getIntent().getExtras().getString("id");
        listType = getIntent().getExtras().getString("listType");
        catType = getIntent().getExtras().getString("catType");
        hasLoaded = false;
        isLoading = false;
    }
    private String listType = "";
    private String catType = "";

    @Override
    public void initView() {
        backIcon= (ImageView) findViewById(R.id.left_icon);
        backIcon.setOnClickListener(this);
        backIcon.setImageDrawable(getResources().getDrawable(R.drawable.selector_column_whiteback));
        titleBar = (RelativeLayout) findViewById(R.id.rlyt_back);
        // The bar starts fully transparent over the header; the scroll listener below raises its
        // alpha.
        titleBar.getBackground().setAlpha(0);
        listView = (LoadMoreListView)
                findViewById(R.id.lv);
        headerView = View.inflate(ColumnListActivity.this, R.layout.header_column_list, null);
        headerImage = (ImageView) headerView.findViewById(R.id.iv_portaint);
        headerBackground = (RelativeLayout) headerView.findViewById(R.id.rlyt_head_bkg);
        titleView = (TextView) headerView.findViewById(R.id.tv_name);
        contentView = (TextView) headerView.findViewById(R.id.tv_content);
        listView.addHeaderView(headerView);
        listView.setLoadMoreListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                // Position counts the header row; for the header the header-wrapping adapter
                // returns null, so the check below ignores header taps.
                ColumnBean.ListBean bean = (ColumnBean.ListBean) parent.getAdapter().getItem(position);
                if (bean != null) {
                    Analytics.onEvent(ColumnListActivity.this,"dynamic_programlist");
                    AppUtils.openPage(ColumnListActivity.this, bean.getArticleType(), bean.getExtra());
                }
            }
        });
        adapter = new ColumnListAdapter(this);
        adapter.setItems(items);
        listView.setAdapter(adapter);
        listView.setOnMyScrollChange(new LoadMoreListView.OnMyScrollChange() {

            @Override
            public void onMyScrollChange() {
                int headerTop = headerView.getTop();
                if (headerTop < 0) {
                    // Example: header height 600 scrolled 150 px up gives alpha 150*255/600 = 63.
                    int top= Math.abs(headerTop), headerHeight = headerView.getHeight(),alpha;
                    if(headerHeight>0){
                        alpha = top*255/ headerHeight;
                    }else{
                        // A zero height, as before layout, would divide by zero, so the bar is
                        // made fully opaque instead.
                        alpha = 255;
                    }
                    // Once under 200 px of header remains visible the bar is forced opaque; for
                    // example, 450 px scrolled of 600 leaves 150, so alpha becomes 255.
                    if(headerHeight-top<200){
                        alpha = 255;
                    }
                    backIcon.setImageDrawable(getResources().getDrawable(R.drawable.selector_column_grayback));
                    titleBar.getBackground().setAlpha(alpha);
                }else{
                    // With the header back at or below the top, the bar is cleared and the white
                    // back icon returns.
                    titleBar.getBackground().setAlpha(0);
                    backIcon.setImageDrawable(getResources().getDrawable(R.drawable.selector_column_whiteback));
                }

            }
        });
        // The first page is requested here, since initData does nothing.
        loadList();
    }

    private void loadList() {
        // Only the first page, when nothing is shown yet, passes true to the request.
        if (adapter == null || adapter.getItems().size() == 0) {
            isLoading = true;
        } else {
            isLoading = false;
        }
        final RequestApi<RequestInterface> requestApi = new RequestApi<>(2, "");
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("catId", categoryId);
        if (!hasLoaded) {
            paramMap.put("itemId", "0");
            paramMap.put("itemDate", "0");
        } else {
            // The cursor comes from the last item of the previous response, not from the
            // accumulated items list.
            paramMap.put("itemId", columnData.getList().get(columnData.getList().size() - 1).getDataId());
            paramMap.put("itemDate", columnData.getList().get(columnData.getList().size() - 1).getUpdateTime() + "");
        }
        paramMap.put("type", "1");
        // Must match the "10" parsed in onSuccess, which decides when the list has reached its
        // end.
        paramMap.put("pageSize", "10");
        if (!TextUtils.isEmpty(listType)) paramMap.put("listType", listType);
        if (!TextUtils.isEmpty(catType)) {
            paramMap.put("catType", catType);
        }
        try {
            // The endpoint is found by reflection; if getColumnList(Map) is missing the exception
            // is only printed and no request is made.
            requestApi.request(ColumnListActivity.this, "正在加载", isLoading, RequestInterface.class, RequestInterface.class.getMethod("getColumnList", Map.class), new RequestApi.RequestCallback() {
                @Override
                public void onSuccess(Object response) {
                    // Every callback first ends the list's bottom-loading state before anything
                    // else.
                    ColumnListActivity.this.listView.onBottomComplete();
                    columnData = (ColumnBean) response;
                    if (!hasLoaded) {
                        hasLoaded = true;
                    }
                    bindHeaderData();
                    // A short page marks the end: for example, 7 items is under 10, so the end
                    // message is shown.
                    if (columnData.getList().size() < Integer.parseInt("10")) {
                        ColumnListActivity.this.listView.loadEnd(getResources().getString(R.string.loading_sucess_end));
                    }
                }

                @Override
                public void onFailure(String message, int state) {
                    ColumnListActivity.this.listView.onBottomComplete();
                    // Failure and error both end loading with the same failure text.
                    ColumnListActivity.this.listView.loadEnd("加载失败");
                }

                @Override
                public void onError() {
                    ColumnListActivity.this.listView.onBottomComplete();
                    ColumnListActivity.this.listView.loadEnd("加载失败");


                }
            }, paramMap);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

    }

    private void bindHeaderData() {
        if (columnData.getColumnData() != null) {
            PicassoImageLoader.loadImageWithDimenRes("", headerImage, columnData.getColumnData().getThumbnail(), R.dimen.header_colum_img2_size, R.dimen.header_colum_img2_size, true, R.drawable.me__image_head, R.drawable.me__image_head);
        }
        if(columnData!=null&&columnData.getColumnData()!=null&&!TextUtils.isEmpty(columnData.getColumnData().getThumbnail())){
            // Picasso keeps only a weak reference to a Target, so each one is held in
            // pendingTargets until one of its callbacks removes it, or it could be collected
            // before the image arrives.
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    if (bitmap!=null) {
                        // The blurred background is set only on Jelly Bean or later; on older
                        // releases the header keeps its default background.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                            // 高斯模糊效果
                            Bitmap output = BlurUtils.blur(ColumnListActivity.this, bitmap, 15f);
                            if(output!=null){
                                headerDrawable = new BitmapDrawable(output);
                                if(headerDrawable!=null){
                                    headerBackground.setBackground(headerDrawable);
                                }
                            }
                        }
                    }
                    pendingTargets.remove(this);
                }
                @Override
                public void onBitmapFailed(Drawable drawable) {
                    pendingTargets.remove(this);
                }

                @Override
                public void onPrepareLoad(Drawable drawable) {
                }

            };
            pendingTargets.add(target);
            // The thumbnail is downscaled to 100x100 before it reaches the blur and is stretched
            // over the header background.
            Picasso.with(ColumnListActivity.this).load(columnData.getColumnData().getThumbnail()).resize(100, 100).into(target);
        }
        if (columnData.getColumnData() != null) {
            titleView.setText(columnData.getColumnData().getTitle() == null ? "" : columnData.getColumnData().getTitle());
            contentView.setText(columnData.getColumnData().getExcerpt() == null ? "" : columnData.getColumnData().getExcerpt());
        }
        // Each page is appended after the header is rebound, so the header is refreshed on every
        // page.
        items.addAll(columnData.getList());
        adapter.notifyDataSetChanged();
    }

    Drawable headerDrawable = null;
    final List<Target> pendingTargets = new ArrayList<>();

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_icon:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void loadMore() {
        // By now hasLoaded is true, so the request uses the last item of the previous page as its
        // cursor.
        loadList();
    }
}
