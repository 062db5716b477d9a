/*
 * Shows an article whose HTML arrives in the launching intent's "html" extra. onCreate passes that
 * HTML through getHtml, which filters it with Jsoup and widens every image to the page width. The
 * result is then loaded into the web view with the API host as base URL.
 */
package com.rendador.dongqu.activity.home;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.rendador.dongqu.R;
import com.rendador.dongqu.X5WebView;
import com.rendador.dongqu.activity.base.BaseActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Cleaner;
import org.jsoup.safety.Whitelist;

public class ExploreRedWineDetailsActivity extends BaseActivity
{
    private X5WebView x5WebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore_red_wine_details);
        findViewById(R.id.btn_back).setOnClickListener(this);
        setTitle("文章详情");
        x5WebView = findViewById(R.id.x5WebView);
        // Relative links in the article resolve against the API host given as base URL.
        x5WebView.loadDataWithBaseURL("https://api.example:807", getHtml(getIntent().getStringExtra("html")), null, null, null);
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
                if (element.hasAttr("style"))
                    element.attr("style", "width: 100%; height: auto;");
                // Width and height attributes are set on every image, so an img with width="640"
                // ends up with width="100%" height="auto"; an existing style is replaced wholesale
                // rather than merged.
                element.attr("width", "100%").attr("height", "auto");
            }
            return document.toString();
        } catch (Exception error)
        {
            return string;
        }
    }
}
