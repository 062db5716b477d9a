/*
 * Shows the account balance and starts a withdrawal of it. loading() fetches the balance once in
 * onCreate and keeps the parsed MyBalanceBean in bean, which the submit button and withdraw() both
 * read later. Submit opens MyBankCardActivity for a result. When that returns RESULT_OK for
 * request 55, the returned "id" extra becomes the bank_id of a withdraw request for the whole
 * loaded balance. A popup menu, built on first use, leads to AddBankCardActivity and
 * MyWaterActivity.
 */
package com.rendador.dongqu.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rendador.dongqu.Error;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.rendador.dongqu.activity.my.bean.MyBalanceBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class MyBalanceActivity extends BaseActivity {

    private TextView tv_money;
    private TextView tv_balance;

    /**
     * Dropdown menu built on the first showMenu call and reused afterwards; clicking either of its
     * entries dismisses it.
     */
    private PopupWindow window;

    /**
     * Last parsed balance reply; null until loading() gets an answer.
     */
    private MyBalanceBean bean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_balance);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_menu).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        setTitle("我的余额");
        tv_money = findViewById(R.id.tv_money);
        tv_balance = findViewById(R.id.tv_balance);
        loading();
    }

    private void loading() {
        OkHttpUtils.post().url("https://api.shop.example:807/api/home/User/balance")
                .addHeader("xx-token", Sp.getString("token"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showShortToast(Error.code(getLocalClassName(), e));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    bean = new Gson().fromJson(response, MyBalanceBean.class);
                    if (bean.getCode() == 1) {
                        // Both text views show the same balance value.
                        tv_money.setText(String.valueOf(bean.getData().getBalance()));
                        tv_balance.setText(String.valueOf(bean.getData().getBalance()));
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
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_menu:
                showMenu();
                break;
            case R.id.btn_submit:
                // Submit does nothing until a balance reply with code 1 has arrived and the
                // balance is above zero; the bean null check comes first so getCode() is never
                // called on a missing reply.
                if (bean != null) {
                    if (bean.getCode() == 1) {
                        if (bean.getData().getBalance() > 0.00f) {
                            // Pick a bank card; the withdrawal follows in onActivityResult
                            Intent intent = new Intent(this, MyBankCardActivity.class);
                            startActivityForResult(intent, 55);
                        }
                    }
                }
                break;
            // These two ids belong to the popup's layout, whose buttons share this listener.
            case R.id.btn_add_bank_card:
                startActivity(new Intent(this, AddBankCardActivity.class));
                window.dismiss();
                break;
            case R.id.btn_my_water:
                startActivity(new Intent(this, MyWaterActivity.class));
                window.dismiss();
                break;
        }
    }

    private void showMenu() {
        if (window == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.popup_my_balance_menu, null);
            float density = getResources().getDisplayMetrics().density;
            // The popup is 95dp by 100dp converted to pixels, e.g. density 3.0 gives 285.5 and
            // 300.5, truncated to 285 by 300.
            window = new PopupWindow((int) (95 * density + 0.5f), (int) (100 * density + 0.5f));
            window.setContentView(view);
            view.findViewById(R.id.btn_my_water).setOnClickListener(this);
            view.findViewById(R.id.btn_add_bank_card).setOnClickListener(this);
        }
        // Focusable, outside-touchable and a transparent background let a tap outside close the
        // popup; these are reapplied on every call, followed by update().
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.update();
        // The menu button toggles the popup: a showing popup is dismissed, otherwise it drops down
        // under layout_menu.
        if (window.isShowing()) {
            window.dismiss();
        } else {
            window.showAsDropDown(findViewById(R.id.layout_menu));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 55 matches the one used when opening MyBankCardActivity; a cancelled pick
        // sends nothing.
        if (requestCode == 55 && resultCode == RESULT_OK) {
            String id = data.getStringExtra("id");
            withdraw(id);
        }
    }

    private void withdraw(String bank_id) {
        // The amount is the loaded balance formatted by String.valueOf, e.g. a balance of 12.5 is
        // sent as "12.5"; a successful reply only shows a toast.
        OkHttpUtils.post().url("https://api.shop.example:807/api/home/User/withdraw")
                .addHeader("xx-token", Sp.getString("token"))
                .addParams("bank_id", bank_id)
                .addParams("amount", String.valueOf(bean.getData().getBalance()))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showShortToast(Error.code(getLocalClassName(), e));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.optInt("code") == 1) {
                        showShortToast("提现成功");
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
