/*
 * Shows one order, found by the order_sn extra, and lets the user pick a voucher, pay for the
 * order or cancel it. loading fetches the details into bean on every onStart, fills the views and
 * the adapter, and leaves for MyOrderActivity when the order is already paid. Paying first asks
 * the server to create a payment order with the chosen channel and the optional voucher id cid.
 * The reply then goes either to WeChat through the inherited api or to Alipay on a worker thread,
 * whose result comes back through handler. A voucher chosen in VouchersActivity under request code
 * 55 sets cid, which later submit_pay calls send.
 */
package com.rendador.dongqu.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.rendador.dongqu.Error;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.my.adapter.OrderDetailsAdapter;
import com.rendador.dongqu.activity.my.bean.AliPayBean;
import com.rendador.dongqu.activity.my.bean.OrderDetailsBean;
import com.rendador.dongqu.activity.my.bean.WxPayBean;
import com.rendador.dongqu.activity.my.dialog.Dialog;
import com.rendador.dongqu.wxapi.WXPayEntryActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * @describe 我的订单详情
 */

public class OrderDetailsActivity extends WXPayEntryActivity {
    private TextView tv_user, tv_mobile, tv_address, tv_coupon, tv_freight, tv_order_money, tv_pay_money;
    private RecyclerView recyclerView;
    private OrderDetailsAdapter adapter;
    /**
     * Holds the parsed reply of the latest loading call, whatever its code; it is null until the
     * first reply parses.
     */
    private OrderDetailsBean bean;
    /**
     * order_sn comes from the launching intent and keys every request. cid stays null until a
     * voucher comes back in onActivityResult, and whether it is null decides if submit_pay sends a
     * voucher.
     */
    private String order_sn, cid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_coupon).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        setTitle("订单详情");
        order_sn = getIntent().getStringExtra("order_sn");
        tv_user = findViewById(R.id.tv_user);
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_address = findViewById(R.id.tv_address);
        tv_coupon = findViewById(R.id.tv_coupon);
        tv_freight = findViewById(R.id.tv_freight);
        tv_order_money = findViewById(R.id.tv_order_money);
        tv_pay_money = findViewById(R.id.tv_pay_money);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    protected void onStart() {
        // Loading here rather than in onCreate refetches the order each time the screen becomes
        // visible again, for example after coming back from the voucher list or a payment screen,
        // so a paid order is caught and redirected.
        super.onStart();
        loading();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_cancel:
                cancelOrder();
                break;
            case R.id.btn_coupon:
                // Request code 55 ties this launch to the check in onActivityResult.
                if (bean != null)
                    startActivityForResult(new Intent(this, VouchersActivity.class), 55);
                break;
            case R.id.btn_pay:
                // The picker maps its two buttons to server pay types: Alipay sends type 2 and
                // WeChat sends type 1, and each closes the dialog before making the request.
                final Dialog.PayPicker picker = new Dialog.PayPicker(this);
                picker.create();
                picker.show();
                picker.aliPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        picker.cancel();
                        submit_pay(2);
                    }
                });
                picker.wxPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        picker.cancel();
                        submit_pay(1);
                    }
                });
                break;
        }
    }

    /**
     * Creates a payment order on the server. On code 1 the same reply body goes to wxPay for type
     * 1 or aliPay for type 2, and any other type is ignored. Other codes show the server msg, and
     * network or parse failures show the Error.code text.
     */
    private void submit_pay(final int type) {
        PostFormBuilder builder = OkHttpUtils.post().url("https://api.shop.example:807/api/home/Pay/addPayOrder");
        builder.addHeader("xx-token", Sp.getString("token"));
        builder.addParams("order_sn", order_sn);
        builder.addParams("type", String.valueOf(type));
        // With a voucher, e.g. cid "12", the form carries is_case=1 and cid=12; without one,
        // is_case is an empty string and cid is left out.
        builder.addParams("is_case", cid == null ? "" : "1");
        if (cid != null)
            builder.addParams("cid", cid);
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                showShortToast(Error.code(getLocalClassName(), e));
            }

            @Override
            public void onResponse(String s, int i) {
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.optInt("code") == 1) {
                        if (type == 1) {
                            wxPay(s);
                        } else if (type == 2) {
                            aliPay(s);
                        }
                    } else {
                        showShortToast(object.optString("msg"));
                    }
                } catch (Exception e) {
                    showShortToast(Error.code(getLocalClassName(), e));
                }
            }
        });
    }

    /**
     * 支付宝支付
     */
    private void aliPay(String s) {
        final AliPayBean bean = new Gson().fromJson(s, AliPayBean.class);
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread. Its result
        // map is posted as message 1 to handler, which was created on the main thread, so the
        // activity can be finished there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(OrderDetailsActivity.this);
                Map<String, String> aliMap = payTask.payV2(bean.getData().getPayInfo(), true);
                handler.obtainMessage(1, aliMap).sendToTarget();
            }
        }).start();
    }

    /**
     * 微信支付
     */
    private void wxPay(String s) {
        // Each field of the server's payInfo, including the sign, is passed into the request as
        // received.
        PayReq request = new PayReq();
        WxPayBean bean = new Gson().fromJson(s, WxPayBean.class);
        request.appId = bean.getData().getPayInfo().getAppid();
        request.partnerId = bean.getData().getPayInfo().getPartnerid();
        request.prepayId = bean.getData().getPayInfo().getPrepayid();
        request.packageValue = bean.getData().getPayInfo().getPackageX();
        request.nonceStr = bean.getData().getPayInfo().getNoncestr();
        request.timeStamp = bean.getData().getPayInfo().getTimestamp();
        request.sign = bean.getData().getPayInfo().getSign();
        // api is the field inherited from WXPayEntryActivity; this method only sends the request
        // and returns.
        api.sendReq(request);
    }

    private void loading() {
        // Fetches the order details and fills the screen. Non-1 codes show the server msg, and
        // network or parse errors show the Error.code text.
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
                            // bean is replaced even when code is not 1, so the voucher button's
                            // null check only tells whether some reply has parsed.
                            bean = new Gson().fromJson(s, OrderDetailsBean.class);
                            if (bean.getCode() == 1) {
                                // A pay_status of 1 opens MyOrderActivity with page 1 and finishes
                                // this screen. Execution still continues through the view updates
                                // below.
                                if (bean.getData().getPay_status() == 1) {
                                    Intent intent = new Intent(OrderDetailsActivity.this, MyOrderActivity.class);
                                    intent.putExtra("page", 1);
                                    startActivity(intent);
                                    finish();
                                }
                                tv_user.setText(bean.getData().getConsignee());
                                tv_mobile.setText(bean.getData().getMobile());
                                tv_address.setText(bean.getData().getComplete_address());
                                // Only a shipping price of exactly "0" shows 免邮 (free shipping);
                                // any other string is shown as it is.
                                tv_freight.setText(bean.getData().getShipping_price().equals("0") ? "免邮" : bean.getData().getShipping_price());
                                recyclerView.setAdapter(adapter = new OrderDetailsAdapter(bean));
                                tv_order_money.setText(bean.getData().getGoods_price());
                                // The amount to pay is goods plus shipping, each parsed as a float
                                // and printed with two decimals. For example, "99.5" and "10" give
                                // "109.50". A non-numeric price throws into the catch below.
                                tv_pay_money.setText(String.format("%.2f", Float.parseFloat(bean.getData().getGoods_price()) + Float.parseFloat(bean.getData().getShipping_price())));
                            } else {
                                showShortToast(bean.getMsg());
                            }
                        } catch (Exception e) {
                            showShortToast(Error.code(getLocalClassName(), e));
                        }
                    }
                });
    }

    /**
     * 取消订单
     */
    private void cancelOrder() {
        // Asks the server to delete the order. On code 1 it toasts 删除成功 and closes the screen;
        // otherwise it shows the server msg.
        OkHttpUtils.post().url("https://api.shop.example:807/api/home/Order/order_delete")
                .addHeader("xx-token", Sp.getString("token"))
                .addParams("order_sn", order_sn)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                showShortToast(Error.code(getLocalClassName(), e));
            }

            @Override
            public void onResponse(String s, int i) {
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.optInt("code") == 1) {
                        showShortToast("删除成功");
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

    /**
     * Receives the Alipay result map from aliPay's thread. Only resultStatus "9000" closes the
     * screen, and every other status, listed or not, leaves it open.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                Map<String, String> resultData = (Map<String, String>) msg.obj;
                String resultStatus = resultData.get("resultStatus");
                if (resultStatus.equals("9000")) {
                    finish();
                } else if (resultStatus.equals("8000")) {

                } else if (resultStatus.equals("4000")) {

                } else if (resultStatus.equals("5000")) {

                } else if (resultStatus.equals("6001")) {

                } else if (resultStatus.equals("6002")) {

                } else if (resultStatus.equals("6004")) {

                }

            }
            // Returning false leaves the message unhandled, so Handler's own handleMessage is also
            // called.
            return false;
        }
    });

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 55 is read. cid is kept for the next submit_pay, and
        // the content extra is shown as the voucher text.
        if (requestCode == 55 && resultCode == RESULT_OK) {
            cid = data.getStringExtra("cid");
            tv_coupon.setText(data.getStringExtra("content"));
        }
    }
}
