/*
 * Drives the home screen's notice ticker and news button against the test server, then checks the
 * lists and detail pages they lead to. Both tests find the visible pager page through shown and
 * read its rows with the base class helpers. news first sets up a referral pair and a paid order,
 * so the referrer has return-cash news to read.
 */
package com.rendador.dongqu.activity.home;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.*;
import com.rendador.dongqu.activity.fragment.HomeFragment;

import org.junit.Test;

import static org.junit.Assert.*;

public class NoticeNewsTest extends ShopTestBase {

    /** The list of the page the pager shows. */
    private static RecyclerView shown(final ViewPager pager) {
        // A one-slot array lets the lambda keep the page it finds. The wait repeats until the
        // pager is laid out and a child sits at the current item's offset: with width 1080 and
        // item 2, the child's left edge must be 2160.
        final View[] page = new View[1];
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++)
                if (pager.getWidth() > 0 && pager.getChildAt(i).getLeft() == pager.getWidth() * pager.getCurrentItem())
                    page[0] = pager.getChildAt(i);
            return page[0] != null;
        });
        return page[0].findViewById(R.id.recyclerView);
    }

    /** Notices: from the ticker; three tabs by type; a row opens. */
    @Test
    public void notices() {
        MainActivity main = main(R.id.btn_home);
        tab(main, HomeFragment.class).findViewById(R.id.textSwitcher).performClick();
        NoticeActivity notices = next(main, NoticeActivity.class);
        TabLayout tabs = notices.findViewById(R.id.tabLayout);
        String[] want = {"订单信息 发货说明 满额包邮", "返现信息 返现规则 提现说明", "其他 新品上架 客服时间"};
        RecyclerView list = null;
        // Going from tab 2 down to 0 makes every select move the pager off its current page. It
        // also leaves list holding tab 0's list for the tap below.
        for (int i = 2; i >= 0; i--) {
            tabs.getTabAt(i).select();
            list = shown(notices.findViewById(R.id.viewPager));
            assertEquals(want[i], tabs.getTabAt(i).getText() + " " + text(row(list, 0), R.id.tv_title) + " " + text(row(list, 1), R.id.tv_title));
        }
        tapRow(list, 1);
        NoticeDetailsActivity details = next(notices, NoticeDetailsActivity.class);
        assertEquals("满额包邮 订单商品满199元免运费。", text(details, R.id.tv_title) + " " + text(details, R.id.tv_content));
    }

    /** News: recommendations; my return-cash news, a row opens. */
    @Test
    public void news() throws Exception {
        login("13800000010", "");
        // The second account registers with the first one's activation key, which the first login
        // left in Sp, so the first account becomes its referrer.
        login("13800000011", Sp.getString("user_activation_key"));
        post("/api/home/Goods/place_order", "num", "2", "style_id", "301", "goods_id", "3", "consignee", "王", "mobile", "1", "complete_address", "1");
        server.pay(server.lastOrder("13800000011"));
        login("13800000010", "");
        MainActivity main = main(R.id.btn_home);
        tab(main, HomeFragment.class).findViewById(R.id.btn_news).performClick();
        NewsListActivity news = next(main, NewsListActivity.class);
        ViewPager pager = news.findViewById(R.id.viewPager);
        assertEquals("新品推荐", text(row(shown(pager), 3), R.id.tv_title));
        news.findViewById(R.id.radioButton2).performClick();
        RecyclerView cash = shown(pager);
        assertEquals("返现通知", text(row(cash, 0), R.id.tv_title));
        tapRow(cash, 0);
        String content = text(next(news, ReturnCashInfoActivity.class), R.id.tv_content);
        // 176.00 is two of the 88.00 style ordered above, and 17.60 is a tenth of it.
        assertTrue(content, content.endsWith("的订单（176.00元）为您带来二级返现17.60元，确认收货后到账"));
    }
}
