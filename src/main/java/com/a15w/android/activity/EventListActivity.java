/*
 * Shows a list of events fetched from the network when the screen opens, and opens a page for
 * whichever entry is tapped. initView wires the back button, the title bar and the item clicks,
 * and initData then calls loadEvents. Its callback either fills the ListView through
 * EventsListAdapter with a footer appended, or reveals the no-data view, keeping the response in
 * eventsBean.
 */
package com.a15w.android.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.a15w.android.R;
import com.a15w.android.adapter.EventsListAdapter;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.EventsListBean;
import com.a15w.android.net.RequestApi;
import com.a15w.android.net.RequestInterface;

import unnamed.AppUtils;

/**
 * 活动中心
 */
public class EventListActivity extends BaseActivity {
    private ImageView leftIcon;
    private TextView rightIcon;
    private TextView titleView;
    private ListView listView;
    private EventsListAdapter adapter;
    private View noDataView;
    private View footerView;
    private EventsListBean eventsBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_events_list;
    }

    @Override
    public void initView() {
        footerView = View.inflate(this, R.layout.footer_event_list, null);
        leftIcon = (ImageView) findViewById(R.id.left_icon);
        leftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.layout_title).setBackgroundColor(getResources().getColor(R.color.white_ffffff));
        rightIcon = (TextView) findViewById(R.id.right_icon);

        titleView = (TextView) findViewById(R.id.center_icon);
        titleView.setText("活动中心");
        titleView.setTextColor(getResources().getColor(R.color.gray_333333));

        listView = (ListView) findViewById(R.id.lv);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // parent.getAdapter() is the wrapper ListView puts around EventsListAdapter once a
                // footer is added, so a tap on the footer yields null here and the check below
                // skips it.
                EventsListBean.ListBean articleBean = (EventsListBean.ListBean) parent.getAdapter().getItem(position);
                if (articleBean != null) {
                    // The entry's article type and extra decide which page AppUtils.openPage
                    // opens.
                    AppUtils.openPage(EventListActivity.this, articleBean.getArticleType(), articleBean.getExtra());
                }
            }
        });

        noDataView = findViewById(R.id.tv_no_data2);

    }

    @Override
    public void initData() {
        loadEvents();
    }

    private void loadEvents() {
        RequestApi<RequestInterface> requestApi = new RequestApi<>(2, "https://data.example/");
        try {
            // The service method is looked up by name through reflection; if RequestInterface has
            // no no-argument getEventList, the NoSuchMethodException is only printed below and the
            // list stays empty.
            requestApi.request(this, "", false, RequestInterface.class, RequestInterface.class.getMethod("getEventList"), new RequestApi.RequestCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        eventsBean = (EventsListBean) response;
                        // A null response, a null list and an empty list all take the else branch
                        // and show the no-data view.
                        if (eventsBean != null && eventsBean.getList() != null && eventsBean.getList().size() != 0) {
                            noDataView.setVisibility(View.GONE);
                            // The footer is added before setAdapter, the order older ListView
                            // versions need for a footer to appear.
                            listView.addFooterView(footerView);
                            adapter = new EventsListAdapter(EventListActivity.this);
                            adapter.setItems(eventsBean.getList());
                            listView.setAdapter(adapter);
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    }

                    // Failures and errors do nothing, so the no-data view keeps the visibility set
                    // by the layout.
                    @Override
                    public void onFailure(String msg, int errorCode) {

                    }

                    @Override
                    public void onError() {

                    }
                }, null);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }
}
