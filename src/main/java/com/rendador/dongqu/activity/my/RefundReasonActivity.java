/*
 * Collects a refund reason for the order_sn extra and posts it to order_refund. onClick checks the
 * input before calling submit. A successful reply toasts 提交成功 and closes the screen, returning to
 * whatever launched it, while a failing code shows the server msg.
 */
package com.rendador.dongqu.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.rendador.dongqu.Error;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * @describe 售后/退款原因
 */

public class RefundReasonActivity extends BaseActivity {
    private EditText et_input;
    private String order_sn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_reason);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        setTitle("申请退款");
        et_input = findViewById(R.id.et_input);
        order_sn = getIntent().getStringExtra("order_sn");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_submit:
                // The text is trimmed only for this check, so whitespace-only input is rejected,
                // but the text sent in submit is the untrimmed original.
                if (et_input.getText().toString().trim().length() == 0) {
                    showShortToast("请输入退款原因");
                } else {
                    submit();
                }
                break;
        }
    }

    /**
     * Reads et_input when called, so it relies on onClick having checked the input just before.
     * Network and parse errors show the Error.code text.
     */
    public void submit() {
        OkHttpUtils.post().url("https://api.shop.example:807/api/home/Order/order_refund")
                .addHeader("xx-token", Sp.getString("token"))
                .addParams("order_sn", order_sn)
                .addParams("content", et_input.getText().toString())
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
                        showShortToast("提交成功");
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
}
