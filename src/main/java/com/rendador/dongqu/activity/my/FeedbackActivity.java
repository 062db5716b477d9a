/*
 * Lets a signed-in user send feedback text along with a contact number. onCreate wires the back
 * and submit buttons, and onClick hands submit clicks to submit(). submit() first checks for a
 * stored token, then validates both fields, and only then posts them with the token in an xx-token
 * header. A reply with code 1 closes the screen, any other code shows the server's msg, and
 * network or parse failures show a message built by Error.code.
 */
package com.rendador.dongqu.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.rendador.dongqu.Error;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.rendador.dongqu.activity.login.LoginActivity;
import com.rendador.dongqu.dialog.Dialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {

    private EditText et_input;
    private EditText et_mobile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        setTitle("意见反馈");
        et_input = findViewById(R.id.et_input);
        et_mobile = findViewById(R.id.et_mobile);
    }

    @Override
    public void onClick(View view) {
        // BaseActivity gets every click first; only the submit button is handled here.
        super.onClick(view);
        if (view.getId() == R.id.btn_submit) {
            submit();
        }
    }

    private void submit() {
        // With no stored token, a confirm dialog opens whose confirm button closes it and starts
        // LoginActivity; nothing is sent.
        if (Sp.getString("token") == null) {
            final Dialog.Query query = new Dialog.Query(this);
            query.create();
            query.tv_title.setText("您还未登录");
            query.tv_content.setText("是否现在前往登录页面");
            query.btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    query.cancel();
                    Intent intent = new Intent(view.getContext(), LoginActivity.class);
                    startActivity(intent);
                }
            });
            query.show();
        } else if (et_input.length() == 0) {
            showShortToast("请输入反馈内容");
        } else if (et_mobile.length() == 0) {
            showShortToast("请输入联系方式");
        } else if (et_mobile.length() < 11) {
            showShortToast("联系方式输入有误");
        } else {
            OkHttpUtils.post().url("https://api.shop.example:807/api/home/index/opinion")
                    .addHeader("xx-token", Sp.getString("token"))
                    .addParams("mobile", et_mobile.getText().toString())
                    .addParams("content", et_input.getText().toString())
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Inside the anonymous callback getClass() returns the callback's own class,
                    // so that class name is what Error.code receives.
                    showShortToast(Error.code(getClass().getName(),e));
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // optInt yields 0 when code is absent, so a reply without it takes the
                        // failure branch and shows msg.
                        if (object.optInt("code") == 1) {
                            showShortToast("提交成功");
                            finish();
                        } else {
                            showShortToast(object.optString("msg"));
                        }
                    } catch (Exception e) {
                        showShortToast(Error.code(getClass().getName(),e));
                    }
                }
            });
        }
    }
}
