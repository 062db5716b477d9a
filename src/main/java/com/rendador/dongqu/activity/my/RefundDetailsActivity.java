/*
 * Displays the refund record for the order_sn extra. onCreate binds the views and calls loading,
 * which posts to refund_details and, on code 1, copies the returned fields into the views, turning
 * the two timestamps, given in seconds, into formatted dates. Other codes show the server msg, and
 * network or parse errors show the Error.code text.
 */
package com.rendador.dongqu.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rendador.dongqu.Error;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.Time;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.rendador.dongqu.activity.my.bean.RefundDetailsBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * @describe 售后详情
 */

public class RefundDetailsActivity extends BaseActivity {
    /**
     * The three money views all show the same refund_amount value.
     */
    private TextView tv_money_1, tv_money_2, tv_money_3, tv_refund_time, tv_refund_type, tv_refund_code, tv_create_time, tv_content;
    private String order_sn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_details);
        findViewById(R.id.btn_back).setOnClickListener(this);
        setTitle("退款详情");
        order_sn = getIntent().getStringExtra("order_sn");
        tv_money_1 = findViewById(R.id.tv_money_1);
        tv_money_2 = findViewById(R.id.tv_money_2);
        tv_money_3 = findViewById(R.id.tv_money_3);
        tv_refund_time = findViewById(R.id.tv_refund_time);
        tv_refund_type = findViewById(R.id.tv_refund_type);
        tv_refund_code = findViewById(R.id.tv_refund_code);
        tv_create_time = findViewById(R.id.tv_create_time);
        tv_content = findViewById(R.id.tv_content);
        loading();
    }

    private void loading() {
        OkHttpUtils.post().url("https://api.shop.example:807/api/home/Order/refund_details")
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
                    // Any exception while reading the reply, including a missing data object,
                    // lands in the catch and is shown as a toast.
                    RefundDetailsBean bean = new Gson().fromJson(s, RefundDetailsBean.class);
                    if (bean.getCode() == 1) {
                        tv_content.setText(bean.getData().getContent());
                        tv_money_1.setText(bean.getData().getRefund_amount());
                        tv_money_2.setText(bean.getData().getRefund_amount());
                        tv_money_3.setText(bean.getData().getRefund_amount());
                        tv_refund_code.setText(bean.getData().getRefund_num());
                        tv_refund_type.setText(bean.getData().getRefund_way());
                        // Times arrive in seconds. Casting to long before multiplying by 1000
                        // keeps a value like 1600000000 from overflowing int on its way to
                        // 1600000000000 ms. The refund time shows hour and minute, while the
                        // creation time shows only the date.
                        tv_refund_time.setText(Time.getTime((long) bean.getData().getRefund_time() * 1000, "yyyy年MM月dd日 HH:mm"));
                        tv_create_time.setText(Time.getTime((long) bean.getData().getCreate_time() * 1000, "yyyy年MM月dd日"));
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
