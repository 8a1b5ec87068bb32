/*
 * Topic detail screen that loads a topic by the dataId extra and shows it in a sticky-header list,
 * under a header view holding a banner and rows of tag buttons. loadTopicList runs on start and on
 * pull-to-refresh whenever dataId is not blank. A successful result is stored in topicData, and
 * bindTopic rebuilds the header, flattens the per-tag item groups into topicItems and sets a new
 * adapter. Tapping a tag scrolls the list to that tag's first item. The share icon opens a share
 * dialog filled from topicData once a topic has loaded.
 */
package com.a15w.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.SpecialTopicListBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;
import com.a15w.android.widget.TopShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.a15w.android.widget.StickyListHeadersListView;

import unnamed.MoneyFormatter;
import unnamed.PicassoImageLoader;
import unnamed.ScreenUtil;
import unnamed.SpecialTopicAdapter;
import unnamed.StrUtil;

/**
 * 专题详情
 */
public class SpecialTopicActivity extends BaseActivity implements StickyListHeadersListView.onScrollBottomListener {
    private View headerView;
    private StickyListHeadersListView listView;
    private SwipeRefreshLayout refreshLayout;
    private View loadingView;
    private SpecialTopicListBean topicData;
    /**
     * Guards addHeaderView so that refreshes do not add the header a second time.
     */
    private boolean firstLoad = true;
    private String dataId = "";
    private SpecialTopicAdapter adapter;
    private List<SpecialTopicListBean.ListBean> topicItems = new ArrayList<>();
    /**
     * Intent extra key under which callers pass the topic id.
     */
    public static String dataIdExtra = "dataId";
    private String[] shareTitles;
    private int[] shareIcons;
    private String shareTitle;
    private int shareIcon;
    private Random random;
    private int randomIndex;

    @Override
    protected void prepareData(Bundle savedInstanceState) {
        super.prepareData(savedInstanceState);
        dataId = getIntent().getStringExtra(dataIdExtra);
        shareTitles = getResources().getStringArray(R.array.share);
        random = new Random();
        // nextInt(11) yields 0 to 10, one index per entry of the 11 share icons. If the share
        // string array is shorter than index + 1, both values fall back to index 0; for example, 8
        // titles and index 9 select entry 0.
        randomIndex = random.nextInt(11);
        shareIcons = new int[]{R.drawable.share_one, R.drawable.share_two, R.drawable.share_three, R.drawable.share_four, R.drawable.share_five,
                R.drawable.share_six, R.drawable.share_seven, R.drawable.share_eight, R.drawable.share_nine, R.drawable.share_ten, R.drawable.share_eleven};
        if (shareTitles.length> randomIndex && shareIcons.length > randomIndex) {
            shareTitle = shareTitles[randomIndex];
            shareIcon = shareIcons[randomIndex];
        } else {
            shareTitle = shareTitles[0];
            shareIcon = shareIcons[0];
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_special_topic;
    }

    @Override
    public void initViews() {
        findViewById(R.id.layout_title).setBackgroundColor(getResources().getColor(R.color.white_ffffff));

        TextView centerIcon = (TextView) findViewById(R.id.center_icon);


        TextView rightIcon = (TextView) findViewById(R.id.right_icon);
        rightIcon.setBackgroundResource(R.drawable.selector_share);
        rightIcon.setOnClickListener(this);

        findViewById(R.id.left_icon).setOnClickListener(this);

        loadingView = findViewById(R.id.first_loading_content);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        refreshLayout.setColorSchemeResources(R.color.yellow_f7df35);
        refreshLayout.setProgressViewEndTarget(false, (int) getResources().getDimension(R.dimen.down_refresh_distance));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A blank id skips the request.
                if (StrUtil.isNotBlank(dataId)) {
                    loadTopicList();
                }
            }
        });

        // Inflated once without a parent and reused on every bind; it joins the list only after
        // the first successful load.
        headerView = inflater.inflate(R.layout.header_topic_layout, null);

        listView = (StickyListHeadersListView) findViewById(R.id.list);
        listView.setOnScrollBottomListener(this);
    }

    @Override
    public void initData() {
        if (StrUtil.isNotBlank(dataId)) {
            loadTopicList();
        }
    }

    private void loadTopicList() {
        RequestApi<RequestInterface> requestApi = new RequestApi<>(2, "");
        Map<String, String> map = new HashMap<>();
        map.put("dataId", dataId);
        try {
            // getSpeTopicList is found by reflection, and the loading text is passed to
            // RequestApi. Every outcome hides the first-load view and stops the refresh spinner,
            // and only a non-null result updates the screen.
            requestApi.request(this, "正在加载", false, RequestInterface.class, RequestInterface.class.getMethod("getSpeTopicList", Map.class), new RequestApi.RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    handleTopicList((SpecialTopicListBean) data);
                }

                public void handleTopicList(SpecialTopicListBean data) {
                    hideLoading();
                    if (data != null) {
                        topicData = data;
                        if (firstLoad) {
                            firstLoad = false;
                            listView.addHeaderView(headerView);
                        }
                        bindTopic();
                    }
                }

                @Override
                public void onFailure(String err, int stateCode) {
                    hideLoading();
                }

                @Override
                public void onError() {
                    hideLoading();
                }
            }, map);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

    }

    private void bindTopic() {
        ImageView headImage = (ImageView) headerView.findViewById(R.id.topic_head_img);
        LinearLayout.LayoutParams headParams = (LinearLayout.LayoutParams) headImage.getLayoutParams();
        int[] screenSize = ScreenUtil.getScreenSizeFromWindow(this);
        headParams.width = screenSize[0];
        // The banner spans the screen width at a 3:1 ratio; for example, 1080 px wide gives 360 px
        // tall.
        headParams.height = screenSize[0] / 3;
        headImage.setLayoutParams(headParams);
        PicassoImageLoader.loadImage(null,headImage, topicData.getBanner(), headParams.width, headParams.height, false,
                R.drawable.lunbo_default, R.drawable.lunbo_default);

        String[] tag = topicData.getTag();
        int length = tag.length;
        // 每行4个标签
        int lineCount = (int) Math.ceil(MoneyFormatter.divide(length, 4, 1));
        // Each of the 4 tags in a row gets an equal share of the screen width after a 20 dp inset
        // and 40 px, which equals the four 10 px left margins. For example, 1080 px at density 3
        // gives (1080 - 60 - 40) / 4 = 245 px.
        int itemWidth = (screenSize[0] - ScreenUtil.dpToPx(20.0F) -  40) / 4;
        LinearLayout labelLayout = (LinearLayout) headerView.findViewById(R.id.topic_label_layout);
        // Clears the rows from a previous bind so a refresh does not duplicate the tags.
        labelLayout.removeAllViewsInLayout();
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParams.leftMargin = 10;
        itemParams.topMargin = 10;
        itemParams.bottomMargin = 10;
        for (int i = 0; i < lineCount; i++) {
            // Row i holds tags from i*4 up to, but not including, the smaller of (i+1)*4 and
            // length, so the last row may be short. For example, 10 tags fill rows 0-3, 4-7 and
            // 8-9.
            int endPoit = (i + 1) * 4 < length ? (i + 1) * 4 : length;
            LinearLayout rowLayout = new LinearLayout(this);
            for (int j = i * 4;j < endPoit; j++) {
                TextView textView = new TextView(this);
                textView.setBackgroundResource(R.drawable.selector_lable_bg);
                textView.setTextColor(Color.parseColor("#454545"));
                textView.setPadding(15, 15, 15, 15);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(14);
                textView.setText(tag[j]);
                // The tag's index is stored on the view for the click handler to read back.
                textView.setTag(j);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The target position is the number of items in all earlier tag groups,
                        // plus one, which steps past the header view at position 0. For example,
                        // groups of 3 and 5 before tag 2 give 8, so position 9 is selected.
                        int index = (Integer) v.getTag();
                        int position = 0;
                        for (int k = 0; k < index; k++) {
                            position += topicData.getTaglist()[k].size();
                        }
                        listView.setSelection(++position);
                    }
                });
                rowLayout.addView(textView, itemParams);
            }
            labelLayout.addView(rowLayout, rowParams);
        }
        // topicItems is cleared and refilled in tag-group order, matching the offsets the tag
        // clicks compute. Each item is stamped with its group index and that group's tag, which
        // requires tag to have at least as many entries as taglist.
        topicItems.clear();
        for (int i = 0; i < topicData.getTaglist().length; i++) {
            List<SpecialTopicListBean.ListBean> itemList = topicData.getTaglist()[i];
            topicItems.addAll(itemList);
            for (int j = 0; j < itemList.size(); j++) {
                SpecialTopicListBean.ListBean listBean = itemList.get(j);
                listBean.setId(i);
                listBean.setTag(tag[i]);
            }
        }
        // A new adapter is built on every bind from the tag array and the flattened items.
        adapter = new SpecialTopicAdapter(this, tag, topicItems);
        listView.setAdapter(adapter);
    }

    /**
     * Called on success, failure and error; the refresh spinner is stopped only when a refresh is
     * running.
     */
    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_icon:
                finish();
                break;
            case R.id.right_icon:
                // Share does nothing until a topic has loaded.
                if (topicData != null) {
                    TopShareDialog shareDialog = new TopShareDialog(this);
                    shareDialog.setData(topicData.getTitle(), topicData.getExcerpt(), topicData.getShareUrl(), topicData.getBanner());
                    shareDialog.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void scrollBottom() {
    }
}
