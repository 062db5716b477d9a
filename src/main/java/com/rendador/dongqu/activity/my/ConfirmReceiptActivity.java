/*
 * Shows one order's details and lets the user confirm that it arrived. The order number comes in
 * as the "order_sn" extra and is the key for both requests: one fetches the details once in
 * onCreate and fills the consignee, address, shipping and item views, the other posts the
 * confirmation and closes the screen on success. The parsed details are kept in a field so the
 * logistics button can later pass the tracking number and carrier name to the tracking screen.
 * Until that fetch succeeds, the logistics button does nothing.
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
import com.rendador.dongqu.activity.my.adapter.ConfirmReceiptAdapter;
import com.rendador.dongqu.activity.my.bean.OrderDetailsBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class ConfirmReceiptActivity extends BaseActivity {

    private TextView tv_user, tv_mobile, tv_address;
    private TextView tv_code, tv_freight, tv_order, btn_logistics;
    private RecyclerView recyclerView;
    private ConfirmReceiptAdapter adapter;

    /**
     * Last parsed detail response; null until the detail request returns, and kept even when its
     * code is not 1, which is why onClick checks the code as well as null.
     */
    private OrderDetailsBean bean;
    /**
     * Order number from the launching intent; it is the only parameter sent to either endpoint.
     */
    private String order_sn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_receipt);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_logistics).setOnClickListener(this);

        setTitle("确认收货");

        order_sn = getIntent().getStringExtra("order_sn");

        tv_user = findViewById(R.id.tv_user);
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_address = findViewById(R.id.tv_address);
        tv_code = findViewById(R.id.tv_code);
        tv_freight = findViewById(R.id.tv_freight);
        tv_order = findViewById(R.id.tv_order);
        btn_logistics = findViewById(R.id.btn_logistics);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        // The shown order id comes from a separate "id" extra, not from order_sn, so the caller
        // has to supply both.
        tv_order.setText(getIntent().getStringExtra("id"));

        loading();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btn_logistics:
                // Ignores taps that come before the details load or after a failed load, without
                // any message.
                if (bean != null && bean.getCode() == 1) {
                    Intent intent = new Intent(this, ExpressCheckActivity.class);
                    // The tracking screen receives the shipping code under "id" and the carrier
                    // name under "type".
                    intent.putExtra("id", bean.getData().getShipping_code());
                    intent.putExtra("type", bean.getData().getShipping_name());
                    startActivity(intent);
                }
                break;
            case R.id.btn_submit:
                confirmReceipt();
                break;
        }
    }

    //确认收货
    private void confirmReceipt() {
        // Sends the token header and order_sn; the reply is read as plain JSON and only its code
        // and msg fields are used.
        OkHttpUtils.post()
                .url("https://api.example:807/api/home/Order/receipt_confirm")
                .addHeader("xx-token", Sp.getString("token"))
                .addParams("order_sn", order_sn)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showShortToast(Error.code(getLocalClassName(), e));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // optInt gives 0 when code is absent, so such a reply counts as a
                            // failure and shows msg, which optString turns into an empty string if
                            // it is absent too.
                            if (object.optInt("code") == 1) {
                                showShortToast("收货成功");

                                // Closing on success returns to the previous screen without
                                // sending any result back.
                                finish();
                            } else {
                                showShortToast(object.optString("msg"));
                            }
                        } catch (Exception e) {
                            showShortToast(Error.code(getLocalClassName(), e));
                        }
                    }
                });
    }

    //查询
    private void loading() {
        OkHttpUtils.post()
                .url("https://api.example:807/api/home/Order/order_details")
                .addHeader("xx-token", Sp.getString("token"))
                .addParams("order_sn", order_sn)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showShortToast(Error.code(getLocalClassName(), e));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Stored in the field before the code check so later logistics taps
                            // can see whatever came back.
                            bean = new Gson().fromJson(response, OrderDetailsBean.class);
                            if (bean.getCode() == 1) {
                                // A new adapter is built from the whole response on each
                                // successful load.
                                recyclerView.setAdapter(adapter = new ConfirmReceiptAdapter(bean));
                                tv_user.setText(bean.getData().getConsignee());
                                tv_mobile.setText(bean.getData().getMobile());
                                tv_address.setText(bean.getData().getComplete_address());
                                tv_code.setText(bean.getData().getShipping_code());
                                // A shipping price equal to the string "0" shows the free-shipping
                                // label; any other value, for example "12", is shown as "12元".
                                tv_freight.setText(bean.getData().getShipping_price().equals("0") ? "免邮" : bean.getData().getShipping_price() + "元");
                                btn_logistics.setText(bean.getData().getShipping_code());
                                // The button is labelled with the tracking number and hidden while
                                // shipping_status is 0; any other status shows it.
                                btn_logistics.setVisibility(bean.getData().getShipping_status() == 0 ? View.GONE : View.VISIBLE);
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
