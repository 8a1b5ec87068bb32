/*
 * Shows the gift shop as a two-column grid and opens a detail page when an item is tapped, and the
 * menu's record entry opens the exchange history. loadGiftShop shows a loading dialog, fetches the
 * list and merges it into shopItems according to pageMode, which only the response callbacks read.
 * onLoadMoreRequested sets the mode to load-more before fetching. The item click takes the tapped
 * ShopBean from shopItems by position.
 */
package com.a15w.android.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.a15w.android.R;
import com.a15w.android.base.BaseActivity;
import com.a15w.android.bean.GiftShopBean;
import com.a15w.android.bean.ShopBean;
import com.a15w.android.okhttp.def.DefaultSubscriber;
import com.a15w.android.util.NetDialogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.GiftShopAdapter;
import unnamed.GridSpacingItemDecoration;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 兑换商城
 */

public class GiftShoppingActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener{

    /**
     * Implements BaseQuickAdapter.RequestLoadMoreListener. onLoadMoreRequested sets pageMode to 2 before reloading.
     */
    private RecyclerView recyclerView;
    private GiftShopAdapter adapter;
    /**
     * Items kept across loads, in the order the mode branches merge them, and indexed by the
     * item-click position.
     */
    private List<ShopBean> shopItems = new ArrayList<>();

    // 0: first load, 1: prepend, 2: load more
    private int pageMode;

    private NetDialogUtil dialogUtil;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gift_shopping;
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_exchange_shop, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_record:
                startActivity(new Intent(this, ExchangeRecordActivity.class));
                break;
            default:
                break;
        }
        // The record entry is handled here, and the super result is still returned for every item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViews() {
        setTitleText("兑换商城");

        dialogUtil = new NetDialogUtil(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The span count 2 here matches the GridLayoutManager's two columns.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.margin_normal), true));
        adapter = new GiftShopAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                Intent intent = new Intent(GiftShoppingActivity.this, GiftShoppingDetailActivity.class);
                // The ShopBean is cast to Serializable for the "shopBean" extra, which
                // GiftShoppingDetailActivity reads back with getSerializableExtra. The cast throws
                // if ShopBean does not implement Serializable.
                intent.putExtra("shopBean", (Serializable) shopItems.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        loadGiftShop();
    }

    private void loadGiftShop() {
        // The dialog is dismissed in both onNext and onError, so each request closes it once.
        dialogUtil.showDialog();
        ApiClient.getGiftShop().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<GiftShopBean>(this) {
                    @Override
                    public void onNext(GiftShopBean giftShopBean) {
                        dialogUtil.dismissDialog();
                        if (giftShopBean.getData() != null && giftShopBean.getData().size() > 0) {
                            // Mode 0 replaces the list, mode 1 inserts the new items at index 0,
                            // and mode 2 appends and marks load-more complete. With shopItems [A,
                            // B] and a response [C], mode 0 gives [C], mode 1 gives [C, A, B] and
                            // mode 2 gives [A, B, C].
                            if (pageMode == 0) {
                                shopItems.clear();
                                shopItems.addAll(giftShopBean.getData());
                            }
                            if (pageMode == 1) {
                                shopItems.addAll(0, giftShopBean.getData());
                            }
                            if (pageMode == 2) {
                                shopItems.addAll(giftShopBean.getData());
                                adapter.loadMoreComplete();
                            }
                            adapter.setNewData(giftShopBean.getData());
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty response changes nothing in modes 0 and 1. Only load-more
                            // calls adapter.loadMoreEnd().
                            if (pageMode == 2) {
                                adapter.loadMoreEnd();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        dialogUtil.dismissDialog();
                        // On failure, only load-more calls adapter.loadMoreFail(). The other modes just close
                        // the dialog.
                        if (pageMode == 2) {
                            adapter.loadMoreFail();
                        }
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        // Set before the request so the callback appends and reports load-more state to the
        // adapter.
        pageMode = 2;
        loadGiftShop();
    }
}
