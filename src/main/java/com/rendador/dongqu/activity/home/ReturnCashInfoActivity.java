/*
 * Shows one cash-back notice as plain text under a fixed title. The body comes only from the
 * launching intent's "content" extra, and nothing is fetched or refreshed after onCreate.
 */
package com.rendador.dongqu.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.base.BaseActivity;

/**
 * 返现信息详情
 *
 */
public class ReturnCashInfoActivity extends BaseActivity
{
    private TextView tv_content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_return_cash_info);
        findViewById(R.id.btn_back).setOnClickListener(this);
        setTitle("返现信息");
        tv_content = findViewById(R.id.tv_content);
        tv_content.setText(getIntent().getStringExtra("content"));
    }
}
