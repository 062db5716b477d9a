/*
 * Shows notices on three tabs bound to a ViewPager, each page a vertical RecyclerView. onCreate
 * builds the pages and tab titles, then calls loading, which posts to the notice endpoint without
 * a token header and parses the reply with Gson. When the code is 1, loading routes each notice by
 * type into one of three lists, which become NoticeAdapter instances on the three pages. Failures
 * surface only as toasts and leave the pages without adapters.
 */
package com.rendador.dongqu.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.google.gson.Gson;
import com.rendador.dongqu.Error;
import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.rendador.dongqu.activity.fragment.bean.NoticeBean;
import com.rendador.dongqu.activity.home.adapter.NoticeAdapter;
import com.rendador.dongqu.adapter.PageAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

/**
 * 公告消息
 *
 */
public class NoticeActivity extends BaseActivity
{
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List<View> views = new ArrayList<>();
    /**
     * Tab titles in page order; this order must match views and the three lists built in loading.
     */
    private List<String> strings = new ArrayList<>();
    private RecyclerView recyclerView1, recyclerView2, recyclerView3;
    private PageAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        findViewById(R.id.btn_back).setOnClickListener(this);
        setTitle("公告信息");
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        strings.addAll(Arrays.asList("订单信息", "返现信息", "其他"));
        // Three inflations of the same layout give three independent pages, each with its own
        // recyclerView under the same id.
        views.add(LayoutInflater.from(this).inflate(R.layout.layout_notice, null));
        views.add(LayoutInflater.from(this).inflate(R.layout.layout_notice, null));
        views.add(LayoutInflater.from(this).inflate(R.layout.layout_notice, null));
        recyclerView1 = views.get(0).findViewById(R.id.recyclerView);
        recyclerView2 = views.get(1).findViewById(R.id.recyclerView);
        recyclerView3 = views.get(2).findViewById(R.id.recyclerView);
        // Each RecyclerView gets a separate LinearLayoutManager, since one manager cannot be
        // attached to two lists.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        LinearLayoutManager manager2 = new LinearLayoutManager(this);
        manager2.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView1.setLayoutManager(manager);
        recyclerView2.setLayoutManager(manager1);
        recyclerView3.setLayoutManager(manager2);
        adapter = new PageAdapter(views, strings);
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the adapter's page titles and keeps tab
        // selection and swiping in step.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(adapter);
        loading();
    }

    private void loading()
    {
        OkHttpUtils.post().url("https://api.example:807/api/home/index/get_notice").build().execute(new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                showShortToast(Error.code(getLocalClassName(), e));
            }

            @Override
            public void onResponse(String response, int id)
            {
                try
                {
                    NoticeBean bean = new Gson().fromJson(response, NoticeBean.class);
                    // Only code 1 is treated as success; otherwise the server's msg is toasted and
                    // no adapter is set.
                    if(bean.getCode() == 1)
                    {
                        List<NoticeBean.DataBean> orders = new ArrayList<>();
                        List<NoticeBean.DataBean> cashBack = new ArrayList<>();
                        List<NoticeBean.DataBean> others = new ArrayList<>();
                        // type 2 goes to the first tab, type 3 to the second, type 1 to the third
                        for (NoticeBean.DataBean item : bean.getData())
                        {
                            // Types other than 1, 2 and 3 match no branch and are dropped. For
                            // example, types [2, 1, 3, 2] give two orders, one cash-back item and
                            // one other item.
                            if(item.getType() == 1)
                                others.add(item);
                            else if(item.getType() == 3)
                                cashBack.add(item);
                            else if(item.getType() == 2)
                                orders.add(item);
                        }
                        // The first NoticeAdapter argument is the page position 1 to 3, not the
                        // item type: type 2 notices go with 1, and type 1 notices go with 3.
                        recyclerView1.setAdapter(new NoticeAdapter(1, orders));
                        recyclerView2.setAdapter(new NoticeAdapter(2, cashBack));
                        recyclerView3.setAdapter(new NoticeAdapter(3, others));
                    }else
                        showShortToast(bean.getMsg());
                }catch (Exception e)
                {
                    // Parse failures or a null data list end here as a toast instead of a crash.
                    showShortToast(Error.code(getLocalClassName(), e));
                }
            }
        });
    }
}
