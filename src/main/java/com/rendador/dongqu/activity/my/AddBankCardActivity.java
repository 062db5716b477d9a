/*
 * Adds a bank card for the signed-in user: the holder name and card number are typed in, and the
 * bank name is picked from a dialog. On start it fetches the bank list and hands it to the picker,
 * which writes the chosen name into tv_name. Submitting checks the fields, then posts them with
 * the stored token and closes the screen when the server reports success.
 */
package com.rendador.dongqu.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rendador.dongqu.Error;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.rendador.dongqu.activity.my.bean.BankCardBean;
import com.rendador.dongqu.activity.my.dialog.Dialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class AddBankCardActivity extends BaseActivity {
    private EditText et_user, et_bank;
    private BankCardBean bean;
    private TextView tv_name;
    /**
     * Built when the activity object is created; the picker only gets its list once loading()
     * succeeds.
     */
    private Dialog.BankCardPicker picker = new Dialog.BankCardPicker(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.onClick).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        setTitle("添加银行卡");

        et_user = findViewById(R.id.et_user);
        tv_name = findViewById(R.id.tv_name);
        et_bank = findViewById(R.id.et_bank);

        // Lets the picker write the chosen bank name straight into this view, which submit() later
        // reads.
        picker.setTv_name(tv_name);
        loading();
    }

    /**
     * Fetches the bank list once, when the screen is created.
     */
    private void loading() {
        OkHttpUtils.post().url("https://shop.example:807/api/home/User/bank")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showShortToast(Error.code(getLocalClassName(), e));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // A response code of 1 means success; only then does the picker get
                            // its data, and otherwise the server message is shown.
                            bean = new Gson().fromJson(response, BankCardBean.class);
                            if (bean.getCode() == 1) {
                                picker.setBean(bean);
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
            case R.id.onClick:
                // The picker opens only after a successful load; until then, tapping the bank
                // field does nothing.
                if (bean != null && bean.getCode() == 1) {
                    picker.create();
                    picker.show();
                }
                break;
            case R.id.btn_submit:
                // Checks run in order and only the first failing field is reported.
                if (et_user.length() == 0) {
                    showShortToast("请输入持卡人");
                } else if (et_bank.getText().toString().trim().length() == 0) {
                    showShortToast("请输入卡号");
                } else if (tv_name.getText().toString().trim().length() == 0) {
                    showShortToast("请输入银行名称");
                } else if (et_bank.length() < 13) {
                    showShortToast("您输入卡号长度错误");
                } else submit();
        }
    }

    /**
     * Posts the card details with the saved token in the xx-token header.
     */
    private void submit() {
        OkHttpUtils.post().url("https://shop.example:807/api/home/User/bank_add")
                .addHeader("xx-token", Sp.getString("token"))
                .addParams("bank_num", et_bank.getText().toString())
                .addParams("bank_name", tv_name.getText().toString())
                .addParams("name", et_user.getText().toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showShortToast(Error.code(getLocalClassName(), e));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Closes the screen only on code 1; any other code shows the server
                            // message and keeps the form open.
                            if (jsonObject.optInt("code") == 1) {
                                showShortToast("添加成功");
                                finish();
                            } else {
                                showShortToast(jsonObject.optString("msg"));
                            }
                        } catch (Exception e) {
                            showShortToast(Error.code(getLocalClassName(), e));
                        }
                    }
                });
    }
}
