/*
 * Order confirmation screen. It prices either the items named by a sc_id extra or a single product
 * given by num, style_id and goods_id. loading() posts these values to the ConfirmOrder endpoint
 * and fills the item list, address, totals and freight from the reply. The address can instead
 * come from AddressActivity (request 11), and adding a new address (request 12) reloads
 * everything. submit() posts the same item parameters plus the note and the address text currently
 * shown to place_order, and opens MyOrderActivity on success. Both requests send the stored token
 * in the xx-token header.
 */
package com.rendador.dongqu.activity.shopping_cart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rendador.dongqu.Error;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.rendador.dongqu.activity.my.AddNewAddressActivity;
import com.rendador.dongqu.activity.my.AddressActivity;
import com.rendador.dongqu.activity.my.MyOrderActivity;
import com.rendador.dongqu.activity.shopping_cart.adapter.OrderAdapter;
import com.rendador.dongqu.activity.shopping_cart.bean.ConfirmOrderBean;
import com.rendador.dongqu.dialog.Dialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class ConfirmOrderActivity extends BaseActivity {

    private EditText et_note;
    private TextView tv_user, tv_mobile, tv_address, tv_money, tv_freight, tv_all_total, tv_all_money;
    private RecyclerView recyclerView;
    private OrderAdapter adapter;
    private String sc_id;
    /**
     * These defaults are sent as "0" and "-1" when the launching intent did not supply the
     * matching extras.
     */
    private int num = 0, style_id = -1, goods_id = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        // The activity is the listener for all three buttons; onClick passes each click to
        // BaseActivity first.
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_select_address).setOnClickListener(this);
        setTitle("确认订单");
        et_note = findViewById(R.id.et_note);
        tv_user = findViewById(R.id.tv_user);
        tv_mobile = findViewById(R.id.tv_mobile);
        tv_address = findViewById(R.id.tv_address);
        tv_money = findViewById(R.id.tv_money);
        tv_freight = findViewById(R.id.tv_freight);
        tv_all_total = findViewById(R.id.tv_all_total);
        tv_all_money = findViewById(R.id.tv_all_money);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Read once here, with defaults matching the field initializers, and reused by both
        // loading() and submit().
        this.num = getIntent().getIntExtra("num", 0);
        this.style_id = getIntent().getIntExtra("style_id", -1);
        this.goods_id = getIntent().getIntExtra("goods_id", -1);
        loading();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.btn_select_address:
                // Request code 11 is matched in onActivityResult to take the picked address.
                startActivityForResult(new Intent(this, AddressActivity.class), 11);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 11:
                if (resultCode == Activity.RESULT_OK) {
                    // Only a RESULT_OK reply is used; the picked address overwrites the displayed
                    // one, and submit() sends that displayed text.
                    this.tv_user.setText(data.getStringExtra("user"));
                    this.tv_mobile.setText(data.getStringExtra("mobile"));
                    this.tv_address.setText(data.getStringExtra("address"));
                }
                break;
            case 12:
                if (resultCode == Activity.RESULT_OK) {
                    // After a new address is added, loading() runs again so the server reply
                    // supplies that address.
                    loading();
                }
                break;
        }
    }

    private void submit() {
        PostFormBuilder builder = OkHttpUtils.post().url("https://shop-api.example:807/api/home/Goods/place_order");
        builder.addHeader("xx-token", Sp.getString("token"));
        // The sc_id branch takes precedence over the single-product values. It mirrors the branch
        // in loading(), so the order placed covers the same items that were priced.
        if (getIntent().hasExtra("sc_id")) {
            builder.addParams("sc_id", getIntent().getStringExtra("sc_id"));
        } else {
            builder.addParams("num", String.valueOf(this.num));
            builder.addParams("style_id", String.valueOf(this.style_id));
            builder.addParams("goods_id", String.valueOf(this.goods_id));
        }
        // The recipient fields are sent as the text currently shown. They are empty if neither the
        // server nor the address picker has set them.
        builder.addParams("remarks", et_note.getText().toString());
        builder.addParams("consignee", tv_user.getText().toString());
        builder.addParams("mobile", tv_mobile.getText().toString());
        builder.addParams("complete_address", tv_address.getText().toString());
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showShortToast(Error.code(getLocalClassName(), e));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Code 1 means the order was placed. This screen stays open underneath
                    // MyOrderActivity, which opens on page 0.
                    if (object.optInt("code") == 1) {
                        Intent intent = new Intent(ConfirmOrderActivity.this, MyOrderActivity.class);
                        intent.putExtra("page", 0);
                        startActivity(intent);
                    } else {
                        // Any other code shows the server's msg text.
                        showShortToast(object.optString("msg"));
                    }
                } catch (Exception e) {
                    // A reply that is not valid JSON lands here, and Error.code builds a message
                    // from the class name and the exception.
                    showShortToast(Error.code(getLocalClassName(), e));
                }
            }
        });
    }

    private void loading() {
        PostFormBuilder builder = OkHttpUtils.post().url("https://shop-api.example:807/api/home/Goods/ConfirmOrder").addHeader("xx-token", Sp.getString("token"));
        if (getIntent().hasExtra("sc_id")) {
            builder.addParams("sc_id", getIntent().getStringExtra("sc_id"));
        } else {
            builder.addParams("num", String.valueOf(this.num));
            builder.addParams("style_id", String.valueOf(this.style_id));
            builder.addParams("goods_id", String.valueOf(this.goods_id));
        }
        builder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showShortToast(Error.code(getLocalClassName(), e));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // Exceptions from Gson parsing, or a null data object, are caught below and
                    // shown as a toast.
                    ConfirmOrderBean bean = new Gson().fromJson(response, ConfirmOrderBean.class);
                    if (bean.getCode() == 1) {
                        // A successful reply with no item info closes the screen without a
                        // message.
                        if (bean.getData().getInfo() == null) {
                            finish();
                        } else {
                            recyclerView.setAdapter(adapter = new OrderAdapter(bean));
                            if (bean.getData().getReceiving_address() != null) {
                                tv_user.setText(bean.getData().getReceiving_address().getConsignee());
                                tv_mobile.setText(bean.getData().getReceiving_address().getMobile());
                                tv_address.setText(bean.getData().getReceiving_address().getComplete_address());
                            } else {
                                // With no address on file, a dialog that cannot be dismissed
                                // forces a choice. Confirm opens AddNewAddressActivity with type 1
                                // under request code 12, and cancel closes this screen.
                                final Dialog.Query query = new Dialog.Query(ConfirmOrderActivity.this);
                                query.create();
                                query.tv_title.setText("没有收货地址");
                                query.tv_content.setText("请先添加收货地址");
                                query.show();
                                query.setCancelable(false);
                                query.btn_confirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        query.cancel();
                                        Intent intent = new Intent(view.getContext(), AddNewAddressActivity.class);
                                        intent.putExtra("type", 1);
                                        startActivityForResult(intent, 12);
                                    }
                                });
                                query.btn_cancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        query.cancel();
                                        finish();
                                    }
                                });
                            }
                            tv_money.setText(bean.getData().getTotal());
                            tv_all_money.setText(bean.getData().getTotal());
                            // The item count is the number of info entries; for example, three
                            // entries show "3".
                            tv_all_total.setText(String.valueOf(bean.getData().getInfo().size()));
                            // A freight of 0 shows "免邮" (free shipping); otherwise the number gets
                            // a yuan suffix, so 8 shows "8元".
                            tv_freight.setText(bean.getData().getFreight() == 0 ? "免邮" : bean.getData().getFreight() + "元");
                        }
                    } else {
                        // A code other than 1 shows the server's msg text.
                        showShortToast(bean.getMsg());
                    }
                } catch (Exception e) {
                    showShortToast(Error.code(getLocalClassName(), e));
                }
            }
        });
    }
}
