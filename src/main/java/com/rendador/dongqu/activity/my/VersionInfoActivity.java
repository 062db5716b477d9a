/*
 * Shows a fixed version label. The text is the literal "1.0" set in onCreate and is not read from
 * the package info, so it changes only when this line is edited.
 */
package com.rendador.dongqu.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.base.BaseActivity;

/**
 * 版本信息
 */

public class VersionInfoActivity extends BaseActivity {

    private TextView tv_version;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_info);
        findViewById(R.id.btn_back).setOnClickListener(this);
        setTitle("版本信息");
        tv_version = findViewById(R.id.tv_version);
        tv_version.setText("1.0");
    }
}
