/*
 * Shows the user's commission record. One token-authenticated request fired from onCreate returns
 * both the rows for the RecyclerView and four totals for the summary text views. The list and the
 * totals are filled only when the response code is 1; otherwise the server message is toasted.
 */
package com.rendador.dongqu.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.rendador.dongqu.activity.my.adapter.WaterDetailsAdapter;
import com.rendador.dongqu.activity.my.bean.WaterDetailsBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 佣金明细
 */

public class WaterDetailsActivity extends BaseActivity {

    /**
     * The four summary fields, each set from the same-named getter on the response data.
     */
    private TextView tv_not_cash_back;
    private TextView tv_undrawn;
    private TextView tv_withdraw;
    private TextView tv_total_amount;
    private RecyclerView recyclerView;
    private WaterDetailsAdapter adapter;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_details);
        findViewById(R.id.btn_back).setOnClickListener(this);
        setTitle("佣金明细");
        tv_not_cash_back = findViewById(R.id.tv_not_cash_back);
        tv_undrawn = findViewById(R.id.tv_undrawn);
        tv_withdraw = findViewById(R.id.tv_withdraw);
        tv_total_amount = findViewById(R.id.tv_total_amount);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        loading();
    }

    private void loading() {
        OkHttpUtils.post().url("https://backend.example:807/api/home/User/maid_detail")
                .addHeader("xx-token", Sp.getString("token"))
                .build().execute(new StringCallback() {
            @Override public void onError(Call call, Exception e, int id) {
                showShortToast(com.rendador.dongqu.Error.code(getLocalClassName(), e));
            }

            // The raw body is parsed with Gson. Any exception, malformed JSON included, is toasted
            // through Error.code with the activity's class name.
            @Override public void onResponse(String response, int id) {
                try {
                    Gson gson = new Gson();
                    WaterDetailsBean waterDetailsBean = gson.fromJson(response, WaterDetailsBean.class);
                    if (waterDetailsBean.getCode() == 1) {
                        // The adapter is set before the totals, so if reading a total throws, the
                        // catch toasts an error but the list stays shown.
                        recyclerView.setAdapter(adapter = new WaterDetailsAdapter(waterDetailsBean));
                        tv_not_cash_back.setText(waterDetailsBean.getData().getNot_cash_back());
                        tv_undrawn.setText(waterDetailsBean.getData().getUndrawn());
                        tv_withdraw.setText(waterDetailsBean.getData().getWithdraw());
                        tv_total_amount.setText(waterDetailsBean.getData().getTotal_amount());
                    } else {
                        showShortToast(waterDetailsBean.getMsg());
                    }
                } catch (Exception e) {
                    showShortToast(com.rendador.dongqu.Error.code(getLocalClassName(), e));
                }
            }
        });
    }
}
