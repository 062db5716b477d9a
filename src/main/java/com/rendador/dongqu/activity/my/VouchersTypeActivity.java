/*
 * Shows an empty coupon-type screen whose only wiring is the back button and the title.
 */
package com.rendador.dongqu.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.base.BaseActivity;

public class VouchersTypeActivity extends BaseActivity {

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vouchers_type);
        findViewById(R.id.btn_back).setOnClickListener(this);
        setTitle("代金劵");
    }
}
