/*
 * Loads the user's collection list and shows it in a vertical RecyclerView. onCreate sets up the
 * list and then calls loading() once. loading() posts to the collection_list endpoint with the
 * token stored in Sp. A response code of 1 fills the list through a new MyCollectAdapter. Any
 * other code shows the server message as a toast, and network or parsing failures become a toast
 * built by Error.code.
 */
package com.rendador.dongqu.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.Gson;
import com.rendador.dongqu.Error;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.rendador.dongqu.activity.my.adapter.MyCollectAdapter;
import com.rendador.dongqu.activity.my.bean.MyCollectBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MyCollectActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private MyCollectAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        findViewById(R.id.btn_back).setOnClickListener(this);
        setTitle("我的收藏");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The list is fetched only here, so it reflects the server state at creation time; nothing
        // reloads it later.
        loading();
    }

    private void loading() {
        OkHttpUtils.post().url("https://api.shop.example:807/api/home/Goods/collection_list").addHeader("xx-token", Sp.getString("token"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showShortToast(Error.code(getLocalClassName(), e));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // An empty body makes Gson return null, so getCode() throws and the catch
                    // below turns that into a toast.
                    MyCollectBean myCollectBean = new Gson().fromJson(response, MyCollectBean.class);
                    if (myCollectBean.getCode() == 1) {
                        // Each successful response builds a new adapter instead of updating an
                        // existing one.
                        adapter = new MyCollectAdapter(myCollectBean);
                        recyclerView.setAdapter(adapter);
                    } else {
                        showShortToast(myCollectBean.getMsg());
                    }
                } catch (Exception e) {
                    showShortToast(Error.code(getLocalClassName(), e));
                }
            }
        });
    }
}
