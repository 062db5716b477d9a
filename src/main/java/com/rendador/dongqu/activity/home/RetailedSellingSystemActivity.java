/*
 * Shows the distribution system page. loading requests the show_page endpoint with type 3, and the
 * returned HTML goes through getHtml, which keeps only Jsoup's relaxed whitelist plus img style
 * and sets every image to full width. The web view renders the result against the API host as base
 * URL. No status code is checked, so the body is rendered as whatever HTML came back.
 */
package com.rendador.dongqu.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.rendador.dongqu.Error;
import com.rendador.dongqu.R;
import com.rendador.dongqu.X5WebView;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Cleaner;
import org.jsoup.safety.Whitelist;

public class RetailedSellingSystemActivity extends BaseActivity
{
    private X5WebView x5WebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailed_selling_system);
        setTitle("分销制度");
        findViewById(R.id.btn_back).setOnClickListener(this);
        x5WebView = findViewById(R.id.x5WebView);
        loading();
    }

    private void loading()
    {
        // Same show_page endpoint as the rebate rules screen, differing only in the trailing type
        // 3; no token header is sent.
        OkHttpUtils.get().url("https://api.example:807/portal/index/show_page/type/3").build().execute(new StringCallback()
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {
                showShortToast(Error.code(getLocalClassName(), e));
            }

            @Override
            public void onResponse(String response, int id)
            {
                x5WebView.loadDataWithBaseURL("https://api.example:807", getHtml(response), null, null, null);
            }
        });
    }

    /**
     * Stretches all images to the page width; returns the input unchanged if it cannot be parsed.
     */
    private String getHtml(String string)
    {
        try
        {
            Document document = new Cleaner(Whitelist.relaxed().addAttributes("img", "style"))
                    .clean(Jsoup.parse(string, "https://api.example:807"));
            for (Element element : document.getElementsByTag("img"))
            {
                // An existing style is replaced wholesale, dropping any other declarations in it.
                // Images without a style get only the width and height attributes, so <img
                // width="800"> becomes <img width="100%" height="auto">.
                if (element.hasAttr("style"))
                    element.attr("style", "width: 100%; height: auto;");
                element.attr("width", "100%").attr("height", "auto");
            }
            return document.toString();
        } catch (Exception error)
        {
            return string;
        }
    }
}
