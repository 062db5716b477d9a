/*
 * A wallet menu with four buttons: bank cards, balance, withdrawal flow and water details. Each
 * button starts its own activity; super.onClick sees every click first.
 */
package com.rendador.dongqu.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.base.BaseActivity;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        findViewById(R.id.btn_back).setOnClickListener(this);
        setTitle("我的钱包");
        findViewById(R.id.btn_action_1).setOnClickListener(this);
        findViewById(R.id.btn_action_2).setOnClickListener(this);
        findViewById(R.id.btn_action_3).setOnClickListener(this);
        findViewById(R.id.btn_action_4).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, including btn_back, which has no case in the switch below.
        super.onClick(v);
        switch (v.getId()) {
            // Each case starts a new activity; this screen stays on the back stack underneath.
            case R.id.btn_action_1:
                startActivity(new Intent(MyWalletActivity.this, MyBankCardActivity.class));
                break;
            case R.id.btn_action_2:
                startActivity(new Intent(MyWalletActivity.this, MyBalanceActivity.class));
                break;
            case R.id.btn_action_3:
                startActivity(new Intent(MyWalletActivity.this, MyWaterActivity.class));
                break;
            case R.id.btn_action_4:
                startActivity(new Intent(MyWalletActivity.this, WaterDetailsActivity.class));
                break;
        }
    }
}
