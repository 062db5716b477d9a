/*
 * Shows the user's orders in five swipeable tabs, each page inflated from the same tab_my_order
 * layout with its own RecyclerView. onStart and pull-to-refresh both call getOrderList for tab
 * indices 0 through 4. Each call posts to order_list with the stored token and a status filter
 * derived from the index. Its callback puts a new MyOrderAdapter into the RecyclerView for that
 * index. The five requests are independent, so tabs fill in whatever order responses arrive. An
 * int "page" extra, read in onCreate and onNewIntent, chooses the visible tab.
 */
package com.rendador.dongqu.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.rendador.dongqu.Error;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.rendador.dongqu.activity.my.adapter.MyOrderAdapter;
import com.rendador.dongqu.activity.my.bean.MyOrderBean;
import com.rendador.dongqu.adapter.PageAdapter;
import com.rendador.dongqu.widget.MySwipeRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PageAdapter adapter;
    /**
     * Pages in tab order: index i holds recyclerView(i+1) and is filled by getOrderList(i), so
     * this order must match the titles given to PageAdapter.
     */
    private List<View> views = new ArrayList<>();
    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;
    private RecyclerView recyclerView3;
    private RecyclerView recyclerView4;
    private RecyclerView recyclerView5;
    private MyOrderAdapter orderAdapter1;
    private MyOrderAdapter orderAdapter2;
    private MyOrderAdapter orderAdapter3;
    private MyOrderAdapter orderAdapter4;
    private MyOrderAdapter orderAdapter5;
    private MySwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        findViewById(R.id.btn_back).setOnClickListener(this);
        setTitle("我的订单");

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 300 ms delay it reissues all five requests, then stops the spinner at
                // once, so the spinner ends before any response has arrived.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getOrderList(0);
                        getOrderList(1);
                        getOrderList(2);
                        getOrderList(3);
                        getOrderList(4);
                        refreshLayout.setRefreshing(false);
                    }
                }, 300);
            }
        });

        // Each RecyclerView gets its own LayoutManager, because a LayoutManager can be attached to
        // only one RecyclerView at a time.
        LinearLayoutManager manager1 = new LinearLayoutManager(MyOrderActivity.this);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        LinearLayoutManager manager2 = new LinearLayoutManager(MyOrderActivity.this);
        manager2.setOrientation(LinearLayoutManager.VERTICAL);
        LinearLayoutManager manager3 = new LinearLayoutManager(MyOrderActivity.this);
        manager3.setOrientation(LinearLayoutManager.VERTICAL);
        LinearLayoutManager manager4 = new LinearLayoutManager(MyOrderActivity.this);
        manager4.setOrientation(LinearLayoutManager.VERTICAL);
        LinearLayoutManager manager5 = new LinearLayoutManager(MyOrderActivity.this);
        manager5.setOrientation(LinearLayoutManager.VERTICAL);

        // The same layout is inflated five times; each R.id.recyclerView lookup below is scoped to
        // its own page view, so the identical ids don't collide.
        views.add(LayoutInflater.from(MyOrderActivity.this).inflate(R.layout.tab_my_order, null));
        views.add(LayoutInflater.from(MyOrderActivity.this).inflate(R.layout.tab_my_order, null));
        views.add(LayoutInflater.from(MyOrderActivity.this).inflate(R.layout.tab_my_order, null));
        views.add(LayoutInflater.from(MyOrderActivity.this).inflate(R.layout.tab_my_order, null));
        views.add(LayoutInflater.from(MyOrderActivity.this).inflate(R.layout.tab_my_order, null));
        recyclerView1 = views.get(0).findViewById(R.id.recyclerView);
        recyclerView2 = views.get(1).findViewById(R.id.recyclerView);
        recyclerView3 = views.get(2).findViewById(R.id.recyclerView);
        recyclerView4 = views.get(3).findViewById(R.id.recyclerView);
        recyclerView5 = views.get(4).findViewById(R.id.recyclerView);
        recyclerView1.setHasFixedSize(true);
        recyclerView1.setLayoutManager(manager1);
        recyclerView2.setHasFixedSize(true);
        recyclerView2.setLayoutManager(manager2);
        recyclerView3.setHasFixedSize(true);
        recyclerView3.setLayoutManager(manager3);
        recyclerView4.setHasFixedSize(true);
        recyclerView4.setLayoutManager(manager4);
        recyclerView5.setHasFixedSize(true);
        recyclerView5.setLayoutManager(manager5);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        // Title order "待付款" to "售后/退款" maps to indices 0 to 4, the same indices getOrderList uses
        // to pick the target list.
        viewPager.setAdapter(adapter = new PageAdapter(views, "待付款", "待发货", "待收货", "已完成", "售后/退款"));
        tabLayout.setupWithViewPager(viewPager);
        // Rebuilds the tabs from the adapter's page titles after linking the TabLayout to the
        // pager.
        tabLayout.setTabsFromPagerAdapter(adapter);

        // The extra is a page index; ViewPager clamps out-of-range values to the first or last
        // page.
        if (getIntent().hasExtra("page")) {
            viewPager.setCurrentItem(getIntent().getIntExtra("page", 0));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so all five lists reload each time the screen becomes visible
        // again, for example when returning from an order detail screen.
        getOrderList(0);
        getOrderList(1);
        getOrderList(2);
        getOrderList(3);
        getOrderList(4);
    }

    /**
     * orderStatus is the tab index, not always the raw status sent to the server.
     */
    private void getOrderList(final int orderStatus) {
        PostFormBuilder builder = OkHttpUtils.post().url("https://api.shop.example:807/api/home/Order/order_list");
        builder.addHeader("xx-token", Sp.getString("token"));
        // Tab 3 sends "3,6" and tab 4 sends "4,5"; tabs 0 to 2 send the index itself, e.g. tab 1
        // sends "1".
        if (orderStatus == 3) {
            builder.addParams("order_status", "3,6");
        } else if (orderStatus == 4) {
            builder.addParams("order_status", "4,5");
        } else {
            builder.addParams("order_status", String.valueOf(orderStatus));
        }
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showShortToast(Error.code(getLocalClassName(), e));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    MyOrderBean myOrderBean = new Gson().fromJson(response, MyOrderBean.class);
                    if (myOrderBean.getCode() == 1) {
                        // The final orderStatus captured by the callback routes the response to
                        // its own tab, whichever request finishes first. The adapter also receives
                        // the tab index, not the comma list.
                        switch (orderStatus) {
                            case 0:
                                orderAdapter1 = new MyOrderAdapter(myOrderBean, orderStatus);
                                recyclerView1.setAdapter(orderAdapter1);
                                break;
                            case 1:
                                orderAdapter2 = new MyOrderAdapter(myOrderBean, orderStatus);
                                recyclerView2.setAdapter(orderAdapter2);
                                break;
                            case 2:
                                orderAdapter3 = new MyOrderAdapter(myOrderBean, orderStatus);
                                recyclerView3.setAdapter(orderAdapter3);
                                break;
                            case 3:
                                orderAdapter4 = new MyOrderAdapter(myOrderBean, orderStatus);
                                recyclerView4.setAdapter(orderAdapter4);
                                break;
                            case 4:
                                orderAdapter5 = new MyOrderAdapter(myOrderBean, orderStatus);
                                recyclerView5.setAdapter(orderAdapter5);
                                break;
                        }
                    } else {
                        // A non-1 code leaves that tab's current list unchanged and shows the
                        // server message.
                        showShortToast(myOrderBean.getMsg());
                    }
                } catch (Exception e) {
                    showShortToast(Error.code(getLocalClassName(), e));
                }
            }
        });
    }

    /**
     * Handles a "page" extra when an existing instance is reused. setIntent is not called, so
     * getIntent() still returns the first intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("page")) {
            viewPager.setCurrentItem(intent.getIntExtra("page", 0));
        }
    }
}
