/*
 * Shows a fixed "about us" web page in an X5WebView under a back button and title.
 */
package com.rendador.dongqu.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.rendador.dongqu.R;
import com.rendador.dongqu.X5WebView;
import com.rendador.dongqu.activity.base.BaseActivity;

public class AboutUsActivity extends BaseActivity {
    private X5WebView x5WebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        findViewById(R.id.btn_back).setOnClickListener(this);
        setTitle("关于我们");


        x5WebView = findViewById(R.id.x5WebView);
        // The page address is fixed; nothing is read from the intent.
        x5WebView.loadUrl("https://shop.example:807/portal/index/show_page/type/1");
    }
}
