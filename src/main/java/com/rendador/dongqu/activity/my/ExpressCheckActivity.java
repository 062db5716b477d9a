/*
 * Shows a parcel-tracking web page in an X5WebView; the carrier code and tracking number arrive as
 * the Intent extras "type" and "id" and are built into the page address loaded in onCreate.
 */
package com.rendador.dongqu.activity.my;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.rendador.dongqu.R;
import com.rendador.dongqu.X5WebView;
import com.rendador.dongqu.activity.base.BaseActivity;

public class ExpressCheckActivity extends BaseActivity {

    private X5WebView x5WebView;

    private String id;
    private String type;
    private String url;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_check);
        findViewById(R.id.btn_back).setOnClickListener(this);
        setTitle("物流查询");
        x5WebView = findViewById(R.id.x5WebView);
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        // The carrier code fills the type query parameter and the tracking number fills postid,
        // e.g. type "ab" and id "123" give type=ab&postid=123 ahead of the #result fragment.
        url = "https://m.kuaidi100.com/index_all.html?type=" + type + "&postid=" + id + "#result";
        x5WebView.loadUrl(url);
    }
}
