/*
 * Shows a single notice as plain text with no network call. The launching intent supplies the
 * screen title in its "title" extra and the body in its "content" extra, and both are read once in
 * onCreate.
 */
package com.rendador.dongqu.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.base.BaseActivity;

/**
 * 公告消息详情
 *
 */
public class NoticeDetailsActivity extends BaseActivity
{
    private TextView tv_content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_details);
        findViewById(R.id.btn_back).setOnClickListener(this);
        setTitle(getIntent().getStringExtra("title"));
        tv_content = findViewById(R.id.tv_content);
        tv_content.setText(getIntent().getStringExtra("content"));
    }
}
