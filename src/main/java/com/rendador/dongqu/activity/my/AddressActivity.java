/*
 * Shows the user's saved delivery addresses in a vertical list and opens the add-address screen
 * from the submit button. The list field is shared with the adapter, so each fetch refills that
 * same list in place and then notifies the adapter instead of building a new one. The fetch runs
 * in onStart, so the addresses reload whenever the screen becomes visible again, including on
 * return from the add-address screen. A missing or empty data array shows the empty-state text
 * instead of rows.
 */
package com.rendador.dongqu.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rendador.dongqu.Error;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.rendador.dongqu.activity.my.adapter.AddressAdapter;
import com.rendador.dongqu.activity.my.bean.AddressBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AddressActivity extends BaseActivity {

    private AddressAdapter adapter;
    /**
     * Backing list handed to the adapter at creation; it must be changed in place, since assigning
     * a new list here would leave the adapter showing the old one.
     */
    private List<AddressBean.DataBean> list = new ArrayList<>();
    private TextView tv_empty;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        setTitle("收货地址");

        tv_empty = findViewById(R.id.tv_empty);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter = new AddressAdapter(this, list));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading here rather than in onCreate refreshes the list each time the user comes back,
        // for example after saving a new address.
        loading();
    }

    //查询地址
    private void loading() {
        // Sends the stored login token as a header with no body parameters; a network failure
        // shows a toast built by Error.code from the activity name and the exception.
        OkHttpUtils.post()
                .url("https://api.example:807/api/home/index/get_address")
                .addHeader("xx-token", Sp.getString("token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showShortToast(Error.code(getLocalClassName(), e));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            AddressBean bean = new Gson().fromJson(response, AddressBean.class);
                            // Code 1 marks success; any other code shows the server's message and
                            // leaves the rows already shown untouched, and any parse exception
                            // ends in the catch's toast.
                            if (bean.getCode() == 1) {
                                // Cleared first so a repeated load replaces the rows instead of
                                // appending duplicates.
                                list.clear();

                                // Null and empty data are both treated as no addresses: the list
                                // stays cleared and the empty-state text appears.
                                if (bean.getData() != null && bean.getData().size() != 0) {
                                    list.addAll(bean.getData());

                                    tv_empty.setVisibility(View.GONE);
                                } else {
                                    tv_empty.setVisibility(View.VISIBLE);
                                }

                                // Notified in both branches, so the adapter also drops its old
                                // rows when the new result is empty.
                                adapter.notifyDataSetChanged();
                            } else {
                                showShortToast(bean.getMsg());
                            }
                        } catch (Exception e) {
                            showShortToast(Error.code(getLocalClassName(), e));
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_submit:
                Intent intent = new Intent(this, AddNewAddressActivity.class);
                // Opens the add-address screen with 1 under "type"; how that value is used is up
                // to AddNewAddressActivity.
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
        }
    }
}
