/*
 * Shows an order's goods, shipping and consignee for after-sale handling and offers one action
 * chosen by the state extra. onCreate reads state and order_sn, labels the submit button and loads
 * the order details once. onClick then opens RefundReasonActivity for state 3 or
 * RefundDetailsActivity for state 5, passing order_sn to both.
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
import com.rendador.dongqu.activity.my.adapter.RefundAdapter;
import com.rendador.dongqu.activity.my.bean.OrderDetailsBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * @describe 售后/退款
 */

public class RefundActivity extends BaseActivity {
    private TextView tv_code, tv_order, tv_freight, tv_user, tv_mobile, tv_address, btn_submit;
    private RecyclerView recyclerView;
    private RefundAdapter adapter;
    private String order_sn;
    /**
     * Set from the state intent extra, with -1 as the default: 3 applies for a refund, 4 means in
     * progress and 5 shows the result. Any other value keeps the layout's button text, and the
     * button then does nothing.
     */
    private int state = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        setTitle("售后/退款");
        state = getIntent().getIntExtra("state", -1);
        order_sn = getIntent().getStringExtra("order_sn");
        btn_submit = findViewById(R.id.btn_submit);
        // setOnClickListener above makes the button clickable, so setClickable(false) for state 4
        // has to come after it to take effect.
        switch (state) {
            case 3://申请退款
                btn_submit.setText("申请退款");
                break;
            case 4://正在处理
                btn_submit.setClickable(false);
                btn_submit.setText("正在处理");
                break;
            case 5://查看结果
                btn_submit.setText("查看结果");
                break;
        }
        tv_code = findViewById(R.id.tv_code);
        tv_order = findViewById(R.id.tv_order);
        tv_freight = findViewById(R.id.tv_freight);
        tv_user = findViewById(R.id.tv_user);
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_address = findViewById(R.id.tv_address);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // String.valueOf turns a missing id extra into the text "null" instead of throwing.
        tv_order.setText(String.valueOf(getIntent().getStringExtra("id")));
        loading();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_submit:
                // State 4 and unknown states fall through with no action.
                switch (state) {
                    case 3://申请退款
                        Intent intent = new Intent(this, RefundReasonActivity.class);
                        intent.putExtra("order_sn", order_sn);
                        startActivity(intent);
                        break;
                    case 5://查看结果
                        Intent intent1 = new Intent(this, RefundDetailsActivity.class);
                        intent1.putExtra("order_sn", order_sn);
                        startActivity(intent1);
                        break;
                }
                break;
        }
    }

    private void loading() {
        // Uses the same order_details endpoint as the order details screen but feeds
        // RefundAdapter. It runs only from onCreate, so the screen is not refreshed when the user
        // returns to it. Non-1 codes show the server msg, and errors show the Error.code text.
        OkHttpUtils.post().url("https://api.shop.example:807/api/home/Order/order_details")
                .addHeader("xx-token", Sp.getString("token"))
                .addParams("order_sn", order_sn).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        showShortToast(Error.code(getLocalClassName(), e));
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        try {
                            OrderDetailsBean bean = new Gson().fromJson(s, OrderDetailsBean.class);
                            if (bean.getCode() == 1) {
                                recyclerView.setAdapter(adapter = new RefundAdapter(bean));
                                tv_user.setText(bean.getData().getConsignee());
                                tv_mobile.setText(bean.getData().getMobile());
                                tv_address.setText(bean.getData().getComplete_address());
                                tv_code.setText(bean.getData().getShipping_code());
                                // Shipping "0" shows 免邮, and any other value gets the 元 suffix,
                                // e.g. "8" becomes "8元".
                                tv_freight.setText(bean.getData().getShipping_price().equals("0") ? "免邮" : bean.getData().getShipping_price() + "元");
                            } else {
                                showShortToast(bean.getMsg());
                            }
                        } catch (Exception e) {
                            showShortToast(Error.code(getLocalClassName(), e));
                        }
                    }
                });
    }
}
