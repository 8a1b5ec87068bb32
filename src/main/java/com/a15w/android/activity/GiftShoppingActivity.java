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
import unnamed.cup;
import unnamed.dfs;
import unnamed.up;

/**
 * 兑换商城
 */

public class GiftShoppingActivity extends BaseActivity implements up.f{

    /**
     * Implements up.f. c_ sets pageMode to 2 before reloading.
     */
    private RecyclerView recyclerView;
    private GiftShopAdapter adapter;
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
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViews() {
        setTitleText("兑换商城");

        dialogUtil = new NetDialogUtil(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Two columns. The spacing decoration is also given 2, so change both values together.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelSize(R.dimen.margin_normal), true));
        adapter = new GiftShopAdapter();
        recyclerView.setAdapter(adapter);

        adapter.a(new up.d() {
            @Override
            public void a(up baseAdapter, View view, int position) {
                Intent intent = new Intent(GiftShoppingActivity.this, GiftShoppingDetailActivity.class);
                // position indexes shopItems, so shopItems must stay in the same order as the
                // items the adapter shows. GiftShoppingDetailActivity reads the item back under
                // the key "shopBean".
                intent.putExtra("shopBean", (Serializable) shopItems.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        loadData();
    }

    private void loadData() {
        dialogUtil.showDialog();
        // The request carries no page or cursor, so every mode receives whatever getGiftShop
        // returns.
        ApiClient.getGiftShop().d(dfs.e()).a(cup.a())
                .b(new DefaultSubscriber<GiftShopBean>(this) {
                    @Override
                    public void a(GiftShopBean giftShopBean) {
                        dialogUtil.dismissDialog();
                        if (giftShopBean.getData() != null && giftShopBean.getData().size() > 0) {
                            if (pageMode == 0) {
                                shopItems.clear();
                                shopItems.addAll(giftShopBean.getData());
                            }
                            if (pageMode == 1) {
                                // Mode 1 inserts the new items at index 0, ahead of the existing
                                // ones.
                                shopItems.addAll(0, giftShopBean.getData());
                            }
                            if (pageMode == 2) {
                                shopItems.addAll(giftShopBean.getData());
                                adapter.n();
                            }
                            adapter.a(giftShopBean.getData());
                            adapter.g();
                        } else {
                            // An empty response changes nothing in modes 0 and 1. Only load-more
                            // calls adapter.m().
                            if (pageMode == 2) {
                                adapter.m();
                            }
                        }
                    }

                    @Override
                    public void a(Throwable throwable) {
                        super.a(throwable);
                        dialogUtil.dismissDialog();
                        // On failure, only load-more calls adapter.o(). The other modes just close
                        // the dialog.
                        if (pageMode == 2) {
                            adapter.o();
                        }
                    }
                });
    }

    @Override
    public void c_() {
        // Nothing resets pageMode, so once it is 2 every later response appends.
        pageMode = 2;
        loadData();
    }
}
