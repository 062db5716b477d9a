/*
 * Loads the user's withdrawal flow once, when the screen is created. loading() posts to
 * trading_flow with the token stored in Sp and parses the reply into MyWaterBean. On code 1 it
 * fills the RecyclerView with a MyWaterAdapter and sets four summary totals. Other codes show the
 * server message, and failures show a toast from Error.code.
 */
package com.rendador.dongqu.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rendador.dongqu.Error;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.rendador.dongqu.activity.my.adapter.MyWaterAdapter;
import com.rendador.dongqu.activity.my.bean.MyWaterBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 提现流水
 */
public class MyWaterActivity extends BaseActivity {
    private TextView tv_not_cash_back;
    private TextView tv_undrawn;
    private TextView tv_withdraw;
    private TextView tv_total_amount;
    private RecyclerView recyclerView;
    private MyWaterAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_water);
        findViewById(R.id.btn_back).setOnClickListener(this);
        setTitle("提现流水");
        tv_not_cash_back = findViewById(R.id.tv_not_cash_back);
        tv_undrawn = findViewById(R.id.tv_undrawn);
        tv_withdraw = findViewById(R.id.tv_withdraw);
        tv_total_amount = findViewById(R.id.tv_total_amount);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(MyWaterActivity.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Like the collection screen, the data is requested only once per creation.
        loading();
    }

    private void loading() {
        OkHttpUtils.post().url("https://api.shop.example:807/api/home/User/trading_flow").addHeader("xx-token", Sp.getString("token"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showShortToast(Error.code(getLocalClassName(), e));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    MyWaterBean waterBean = new Gson().fromJson(response, MyWaterBean.class);
                    // Only code 1 counts as success; the list and totals stay empty for any other
                    // code.
                    if (waterBean.getCode() == 1) {
                        adapter = new MyWaterAdapter(waterBean);
                        recyclerView.setAdapter(adapter);
                        // The totals are set after the adapter, so if getData() returns null here,
                        // the list may already be showing while the catch below reports the error.
                        tv_not_cash_back.setText(waterBean.getData().getNot_cash_back());
                        tv_undrawn.setText(waterBean.getData().getUndrawn());
                        tv_withdraw.setText(waterBean.getData().getWithdraw());
                        tv_total_amount.setText(waterBean.getData().getTotal_amount());
                    } else {
                        showShortToast(waterBean.getMsg());
                    }
                } catch (Exception e) {
                    // A parsing error or a null field in the response reaches this catch, which
                    // reports it through Error.code using the activity's class name.
                    showShortToast(Error.code(getLocalClassName(), e));
                }
            }
        });
    }
}
