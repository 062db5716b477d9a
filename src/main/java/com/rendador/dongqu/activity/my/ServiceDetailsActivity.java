/*
 * Displays one question-and-answer entry passed in by the caller: the "title" and "content" intent
 * extras are shown as-is in two text views. The title is drawn in fake bold.
 */
package com.rendador.dongqu.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.base.BaseActivity;

/**
 * 答疑详情
 */

public class ServiceDetailsActivity extends BaseActivity {

    private TextView tv_title;
    private TextView tv_content;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_details);
        findViewById(R.id.btn_back).setOnClickListener(this);
        setTitle("答疑详情");
        tv_title = findViewById(R.id.tv_name);
        tv_content = findViewById(R.id.tv_content);
        // Fake bold thickens the stroke at paint level, so the title looks bold without a bold
        // font in the layout.
        tv_title.getPaint().setFakeBoldText(true);
        tv_title.setText(getIntent().getStringExtra("title"));
        tv_content.setText(getIntent().getStringExtra("content"));
    }
}
