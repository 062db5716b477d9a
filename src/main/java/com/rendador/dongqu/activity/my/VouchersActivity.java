/*
 * Lists the user's coupons in three tabs (unused, used and expired), each a page holding its own
 * RecyclerView. onCreate builds all three pages, binds the TabLayout to the pager and fires three
 * independent requests, one per status, through getCoupon. Each response reaches its page through
 * the captured type rather than by arrival order, so the requests may finish in any order. The
 * menu button opens VouchersTypeActivity.
 */
package com.rendador.dongqu.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.rendador.dongqu.activity.my.adapter.VouchersAdapter;
import com.rendador.dongqu.activity.my.bean.VouchersBean;
import com.rendador.dongqu.adapter.PageAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 代金券
 */

public class VouchersActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Three copies of the same tab layout; indexes 0, 1 and 2 match statuses 1, 2 and 3 in
     * getCoupon.
     */
    private List<View> views = new ArrayList<>();
    private PageAdapter adapter;
    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;
    private RecyclerView recyclerView3;
    private VouchersAdapter adapter1;
    private VouchersAdapter adapter2;
    private VouchersAdapter adapter3;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vouchers);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_menu).setOnClickListener(this);
        setTitle("代金劵");
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        views.add(LayoutInflater.from(this).inflate(R.layout.tab_vouchers, null));
        views.add(LayoutInflater.from(this).inflate(R.layout.tab_vouchers, null));
        views.add(LayoutInflater.from(this).inflate(R.layout.tab_vouchers, null));
        recyclerView1 = views.get(0).findViewById(R.id.recyclerView);
        recyclerView2 = views.get(1).findViewById(R.id.recyclerView);
        recyclerView3 = views.get(2).findViewById(R.id.recyclerView);
        // Each RecyclerView gets its own LinearLayoutManager, because a layout manager can be
        // attached to only one RecyclerView at a time.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView1.setHasFixedSize(true);
        recyclerView1.setLayoutManager(manager);
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView2.setHasFixedSize(true);
        recyclerView2.setLayoutManager(manager1);
        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        manager2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView3.setHasFixedSize(true);
        recyclerView3.setLayoutManager(manager2);
        // Tab titles follow the views order: unused, used, expired.
        viewPager.setAdapter(adapter = new PageAdapter(views, "未使用", "已使用", "已过期"));
        // Creates the tabs from the adapter's page titles and links tab selection and paging both
        // ways.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
        // The three requests run concurrently, and each fills only its own list.
        getCoupon(1);
        getCoupon(2);
        getCoupon(3);
    }

    /**
     * @param type 1:未使用 2:已使用 3:已过期
     */
    private void getCoupon(final int type) {
        // Sends the status as a string param (type 2 becomes "2") with the token header. type is
        // final so the callback can route the result.
        OkHttpUtils.post().url("https://backend.example:807/api/home/User/cash_coupon")
                .addHeader("xx-token", Sp.getString("token"))
                .addParams("status", String.valueOf(type))
                .build().execute(new StringCallback() {
            @Override public void onError(Call call, Exception e, int id) {
                showShortToast(com.rendador.dongqu.Error.code(getLocalClassName(), e));
            }

            @Override public void onResponse(String response, int id) {
                // Every raw response is written to the error-level log under the activity's class
                // name.
                Log.e(getLocalClassName(), response);
                try {
                    Gson gson = new Gson();
                    VouchersBean vouchersBean = gson.fromJson(response, VouchersBean.class);
                    if (vouchersBean.getCode() == 1) {
                        // Type 1 fills the first page, 2 the second and 3 the third; any other
                        // value parses but fills nothing. The adapter also receives the type and
                        // this activity.
                        switch (type) {
                            case 1:
                                recyclerView1.setAdapter(adapter1 = new VouchersAdapter(vouchersBean, type, VouchersActivity.this));
                                break;
                            case 2:
                                recyclerView2.setAdapter(adapter2 = new VouchersAdapter(vouchersBean, type, VouchersActivity.this));
                                break;
                            case 3:
                                recyclerView3.setAdapter(adapter3 = new VouchersAdapter(vouchersBean, type, VouchersActivity.this));
                                break;
                        }
                    } else {
                        // A code other than 1 toasts the server message and leaves only this tab
                        // empty; the other tabs are unaffected.
                        showShortToast(vouchersBean.getMsg());
                    }
                } catch (Exception e) {
                    showShortToast(com.rendador.dongqu.Error.code(getLocalClassName(), e));
                }
            }
        });
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_menu:
                startActivity(new Intent(this, VouchersTypeActivity.class));
                break;
        }
    }
}
