/*
 * Shows up to three groups of balance records from a balance-payment response, reusing the
 * multi-detail layout with one list per group inside containers that hide when their group is
 * empty. onCreateView inflates the layout once and returns the same view on later calls, and
 * initViews pairs each list with an adapter over its own item list. showBalanceData refills those
 * lists in place and refreshes their adapters. It depends on initViews having run, so it must come
 * after onCreateView.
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

import unnamed.BalanceAdapter;
import android.support.annotation.Nullable;

public class ExchangeIncomeNiubiDetailFragment extends BaseFragment {
    private View rootView;

    private View balance1Container, balance2Container, balance3Container;
    private RecyclerView balance1List, balance2List, balance3List;
    private BalanceAdapter balance1Adapter, balance2Adapter, balance3Adapter;

    private List<BalancePaymentBean.DataBean.BalanceBean.BalanceChildBean> balance1Items = new ArrayList<>();
    private List<BalancePaymentBean.DataBean.BalanceBean.BalanceChildBean> balance2Items = new ArrayList<>();
    private List<BalancePaymentBean.DataBean.BalanceBean.BalanceChildBean> balance3Items = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A retained view is detached from its previous parent before reuse, since a view can have
        // only one parent.
        if (rootView != null) {
            ViewParent viewParent = rootView.getParent();
            if (viewParent != null && viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(rootView);
            }
            return rootView;
        }
        // Inflated with no parent, so the root's XML layout params are not resolved against the
        // container.
        rootView = inflater.inflate(R.layout.fragment_exchange_multi_detail, null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        balance1Container = rootView.findViewById(R.id.income_exchange_cash1_container);
        balance2Container = rootView.findViewById(R.id.income_exchange_cash2_container);
        balance3Container = rootView.findViewById(R.id.income_exchange_cash3_container);

        // The first list is found by the generic list id; the other two use the cash2 and cash3
        // ids of the layout this fragment shares with the cash fragment.
        balance1List = (RecyclerView) rootView.findViewById(R.id.list_view);
        balance2List = (RecyclerView) rootView.findViewById(R.id.income_exchange_cash2_list);
        balance3List = (RecyclerView) rootView.findViewById(R.id.income_exchange_cash3_list);

        balance1List.setLayoutManager(new LinearLayoutManager(getContext()));
        // With nested scrolling off, each list leaves nested scroll events to its parents.
        balance1List.setNestedScrollingEnabled(false);
        balance2List.setLayoutManager(new LinearLayoutManager(getContext()));
        balance2List.setNestedScrollingEnabled(false);
        balance3List.setLayoutManager(new LinearLayoutManager(getContext()));
        balance3List.setNestedScrollingEnabled(false);

        // The adapters keep references to the item lists, so refilling a list and notifying its
        // adapter is enough to redraw it.
        balance1Adapter = new BalanceAdapter(getContext(), balance1Items);
        balance2Adapter = new BalanceAdapter(getContext(), balance2Items);
        balance3Adapter = new BalanceAdapter(getContext(), balance3Items);

        balance1List.setAdapter(balance1Adapter);
        balance2List.setAdapter(balance2Adapter);
        balance3List.setAdapter(balance3Adapter);
    }

    public void showBalanceData(BalancePaymentBean.DataBean.BalanceBean balance) {
        // A null balance object leaves every list and container as it was.
        if (balance != null) {
            // The container is made visible before its items are replaced. A null or empty group
            // only hides its container, and its earlier items stay in the list.
            if (balance.getBalance1() != null && balance.getBalance1().size() > 0) {
                balance1Container.setVisibility(View.VISIBLE);
                balance1Items.clear();
                balance1Items.addAll(balance.getBalance1());
                balance1Adapter.notifyDataSetChanged();
            } else {
                balance1Container.setVisibility(View.GONE);
            }
            if (balance.getBalance2() != null && balance.getBalance2().size() > 0) {
                balance2Container.setVisibility(View.VISIBLE);
                balance2Items.clear();
                balance2Items.addAll(balance.getBalance2());
                balance2Adapter.notifyDataSetChanged();
            } else {
                balance2Container.setVisibility(View.GONE);
            }
            if (balance.getBalance3() != null && balance.getBalance3().size() > 0) {
                balance3Container.setVisibility(View.VISIBLE);
                balance3Items.clear();
                balance3Items.addAll(balance.getBalance3());
                balance3Adapter.notifyDataSetChanged();
            } else {
                balance3Container.setVisibility(View.GONE);
            }
        }
    }
}
