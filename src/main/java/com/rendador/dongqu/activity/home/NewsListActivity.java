/*
 * Shows messages on two swipeable pages, each a vertical RecyclerView, with a two-button
 * RadioGroup that follows the ViewPager position in both directions. onCreate wires the views and
 * then calls loading, which posts the stored token to the message list endpoint and parses the
 * reply with Gson. When the code is 1, the items are split by type between the two pages. Adapters
 * are attached only after a successful reply, so the pages stay empty until then, and any failure
 * appears only as a toast.
 */
package com.rendador.dongqu.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.rendador.dongqu.Error;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.rendador.dongqu.activity.home.adapter.NewsListAdapter;
import com.rendador.dongqu.activity.home.adapter.ReturnCashAdapter;
import com.rendador.dongqu.activity.home.bean.NewsListBean;
import com.rendador.dongqu.adapter.PageAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class NewsListActivity extends BaseActivity
{
    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private NewsListAdapter newsAdapter;
    private ReturnCashAdapter cashAdapter;
    /**
     * Page roots in page order; index 0 receives the type 1 list and index 1 the type 2 list.
     */
    private List<View> views = new ArrayList<>();
    private RecyclerView recyclerView1, recyclerView2;
    private PageAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        setTitle("消息");
        findViewById(R.id.btn_back).setOnClickListener(this);
        viewPager = findViewById(R.id.viewPager);
        radioGroup = findViewById(R.id.radioGroup);
        // Tapping a button moves the pager. The resulting onPageSelected then calls check with the
        // id that is already checked, which RadioGroup ignores, so the two listeners do not call
        // each other back and forth.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                switch (checkedId)
                {
                    case R.id.radioButton1:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.radioButton2:
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                switch (position)
                {
                    case 0:
                        radioGroup.check(R.id.radioButton1);
                        break;
                    case 1:
                        radioGroup.check(R.id.radioButton2);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
        // Both pages inflate the same layout with no parent, so each page has its own recyclerView
        // found under the same id.
        views.add(LayoutInflater.from(this).inflate(R.layout.layout_news, null));
        views.add(LayoutInflater.from(this).inflate(R.layout.layout_news, null));
        recyclerView1 = views.get(0).findViewById(R.id.recyclerView);
        recyclerView2 = views.get(1).findViewById(R.id.recyclerView);
        // Each RecyclerView gets its own LinearLayoutManager, because attaching one layout manager
        // to a second RecyclerView makes it throw.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView1.setHasFixedSize(true);
        recyclerView1.setLayoutManager(manager);
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView2.setHasFixedSize(true);
        recyclerView2.setLayoutManager(manager1);
        // PageAdapter receives the two views in page order together with two strings, one per
        // page.
        viewPager.setAdapter(adapter = new PageAdapter(views, "产品推荐", "返现信息"));
        loading();
    }

    private void loading()
    {
        // The value stored under "token" goes in the xx-token header, and the POST carries no body
        // parameters.
        OkHttpUtils.post().url("https://api.example:807/api/home/index/message_list").addHeader("xx-token", Sp.getString("token")).build().execute(new StringCallback()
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
                    NewsListBean bean = new Gson().fromJson(response, NewsListBean.class);
                    // Only code 1 counts as success; any other code shows the server's msg as a
                    // toast and leaves both pages without adapters.
                    if(bean.getCode() == 1)
                    {
                        List<NewsListBean.DataBean> listType1 = new ArrayList<>();
                        List<NewsListBean.DataBean> listType2 = new ArrayList<>();
                        // Items of type 1 go to the first page and type 2 to the second. For
                        // example, types [1, 2, 2, 3] give one item on page one and two on page
                        // two, and the type 3 item is dropped.
                        for (NewsListBean.DataBean item : bean.getData())
                        {
                            if(item.getType() == 1)
                                listType1.add(item);
                            else if(item.getType() == 2)
                                listType2.add(item);
                        }
                        recyclerView1.setAdapter(newsAdapter = new NewsListAdapter(listType1));
                        recyclerView2.setAdapter(cashAdapter = new ReturnCashAdapter(listType2));
                    }else
                        showShortToast(bean.getMsg());
                }catch (Exception e)
                {
                    // A Gson parse failure or a null data list lands here and is shown as a toast
                    // through Error.code instead of crashing the screen.
                    showShortToast(Error.code(getLocalClassName(), e));
                }
            }
        });
    }
}
