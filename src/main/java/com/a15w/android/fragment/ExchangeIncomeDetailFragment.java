/*
 * Shows up to three groups of cash records from a balance-payment response, each in its own list
 * inside a container that is hidden when its group is empty. onCreateView inflates the layout
 * once, and initViews binds each list to an adapter over that list's own item collection; later
 * calls reuse the same view. showCashData copies each group into the matching item list and
 * refreshes that adapter. It must therefore run after onCreateView has created the containers and
 * adapters.
 */
package com.a15w.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.a15w.android.R;
import com.a15w.android.base.BaseFragment;
import com.a15w.android.bean.BalancePaymentBean;

import java.util.ArrayList;
import java.util.List;

import unnamed.CashAdapter;
import android.support.annotation.Nullable;

public class ExchangeIncomeDetailFragment extends BaseFragment {
    private View rootView;

    private View cash1Container, cash2Container, cash3Container;
    private RecyclerView cash1List, cash2List, cash3List;
    private CashAdapter cash1Adapter, cash2Adapter, cash3Adapter;

    private List<BalancePaymentBean.DataBean.CashBean.CashChildBean> cash1Items = new ArrayList<>();
    private List<BalancePaymentBean.DataBean.CashBean.CashChildBean> cash2Items = new ArrayList<>();
    private List<BalancePaymentBean.DataBean.CashBean.CashChildBean> cash3Items = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept across view recreation and removed from its old parent, because a view
        // can have only one parent.
        if (rootView != null) {
            ViewParent viewParent = rootView.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(rootView);
            }
            return rootView;
        }
        // Inflated without a parent, so the root's XML layout params are not resolved against the
        // container.
        rootView = inflater.inflate(R.layout.fragment_exchange_multi_detail, null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        cash1Container = rootView.findViewById(R.id.income_exchange_cash1_container);
        cash2Container = rootView.findViewById(R.id.income_exchange_cash2_container);
        cash3Container = rootView.findViewById(R.id.income_exchange_cash3_container);

        cash1List = (RecyclerView) rootView.findViewById(R.id.list_view);
        cash2List = (RecyclerView) rootView.findViewById(R.id.income_exchange_cash2_list);
        cash3List = (RecyclerView) rootView.findViewById(R.id.income_exchange_cash3_list);

        cash1List.setLayoutManager(new LinearLayoutManager(getContext()));
        // Nested scrolling is turned off on each list, so the lists do not handle nested scroll
        // events themselves.
        cash1List.setNestedScrollingEnabled(false);
        cash2List.setLayoutManager(new LinearLayoutManager(getContext()));
        cash2List.setNestedScrollingEnabled(false);
        cash3List.setLayoutManager(new LinearLayoutManager(getContext()));
        cash3List.setNestedScrollingEnabled(false);

        // Each adapter holds a reference to its item list, which showCashData refills in place.
        cash1Adapter = new CashAdapter(getContext(), cash1Items);
        cash2Adapter = new CashAdapter(getContext(), cash2Items);
        cash3Adapter = new CashAdapter(getContext(), cash3Items);

        cash1List.setAdapter(cash1Adapter);
        cash2List.setAdapter(cash2Adapter);
        cash3List.setAdapter(cash3Adapter);
    }

    public void showCashData(BalancePaymentBean.DataBean.CashBean cash) {
        // A null cash object changes nothing; the lists keep whatever they last showed.
        if (cash != null) {
            // A null or empty group hides its container without clearing its old items; a
            // non-empty group replaces its items entirely and shows the container.
            if (cash.getCash1() != null && cash.getCash1().size() > 0) {
                cash1Items.clear();
                cash1Items.addAll(cash.getCash1());
                cash1Adapter.notifyDataSetChanged();
                cash1Container.setVisibility(View.VISIBLE);
            } else {
                cash1Container.setVisibility(View.GONE);
            }
            if (cash.getCash2() != null && cash.getCash2().size() > 0) {
                cash2Items.clear();
                cash2Items.addAll(cash.getCash2());
                cash2Adapter.notifyDataSetChanged();
                cash2Container.setVisibility(View.VISIBLE);
            } else {
                cash2Container.setVisibility(View.GONE);
            }
            if (cash.getCash3() != null && cash.getCash3().size() > 0) {
                cash3Items.clear();
                cash3Items.addAll(cash.getCash3());
                cash3Adapter.notifyDataSetChanged();
                cash3Container.setVisibility(View.VISIBLE);
            } else {
                cash3Container.setVisibility(View.GONE);
            }
        }
    }
}
