/*
 * Lists the user's bank cards in a vertical RecyclerView, and its menu button opens
 * AddBankCardActivity. The list is requested in onStart rather than onCreate, so returning from
 * the add-card screen reloads it. Each successful reply builds a new MyBankCardAdapter from the
 * parsed MyBankCartBean. MyBalanceActivity opens this screen for a result and reads an "id" extra
 * from the returned Intent when the result is RESULT_OK.
 */
package com.rendador.dongqu.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.rendador.dongqu.Error;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.rendador.dongqu.activity.my.adapter.MyBankCardAdapter;
import com.rendador.dongqu.activity.my.bean.MyBankCartBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MyBankCardActivity extends BaseActivity {

    private RecyclerView recyclerView;

    /**
     * Holds the adapter from the latest load; each successful reply replaces it.
     */
    private MyBankCardAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bank_card);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_menu).setOnClickListener(this);
        setTitle("银行卡");
        recyclerView = findViewById(R.id.recyclerView);
        // setHasFixedSize tells RecyclerView that content changes do not alter its own size, which
        // lets it skip some layout passes.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    protected void onStart() {
        super.onStart();
        loading();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.btn_menu) {
            Intent intent = new Intent(this, AddBankCardActivity.class);
            startActivity(intent);
        }
    }

    private void loading() {
        OkHttpUtils.post().url("https://api.shop.example:807/api/home/User/bank_list")
                .addHeader("xx-token", Sp.getString("token"))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showShortToast(Error.code(getLocalClassName(), e));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    MyBankCartBean bean = new Gson().fromJson(response, MyBankCartBean.class);
                    // A code other than 1 shows the server's msg and leaves any previous list on
                    // screen.
                    if (bean.getCode() == 1) {
                        recyclerView.setAdapter(adapter = new MyBankCardAdapter(MyBankCardActivity.this, bean));
                    } else {
                        showShortToast(bean.getMsg());
                    }
                } catch (Exception e) {
                    // Parse failures, like network errors, are reported through Error.code with
                    // the activity's local class name.
                    showShortToast(Error.code(getLocalClassName(), e));
                }
            }
        });
    }
}
