/*
 * Robolectric tests of MainActivity's Home, Market and Explore tabs, driven through ShopTestBase.
 * They cover banner taps and the login guard on the goods banner, the ticker, the goods grid and
 * its details screens, and keyword search on both goods tabs. They also cover pull-to-refresh and
 * an Explore article opened as HTML. Each test starts from a fresh MainActivity on one tab and
 * checks the ids and texts the server answers.
 */
package com.rendador.dongqu.activity.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.*;
import com.rendador.dongqu.activity.home.*;
import com.rendador.dongqu.activity.market.MarketDetailsActivity;

import java.util.*;
import org.junit.Test;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;

public class HomeTest extends ShopTestBase {

    /** Banners (goods ones need a login), ticker, new goods, pull. */
    @Test
    public void home() throws Exception {
        MainActivity main = main(R.id.btn_home);
        View home = tab(main, HomeFragment.class);
        ViewGroup banner = home.findViewById(R.id.banner);
        waitFor(() -> banner.getChildCount() == 3);
        // The first banner points at goods, and tapping it while logged out brings up the login
        // dialog.
        banner.getChildAt(0).performClick();
        assertEquals("您还未登录", text(dialog(), R.id.tv_title));
        login("13800000001", "");
        banner.getChildAt(0).performClick();
        // After login the same banner opens goods id 1 in MarketDetailsActivity.
        assertEquals(1, next(main, MarketDetailsActivity.class).getIntent().getIntExtra("id", 0));
        banner.getChildAt(1).performClick();
        RebateRulesActivity rules = next(main, RebateRulesActivity.class);
        waitFor(() -> html(rules, R.id.x5WebView).contains("<h2>返利规则</h2>"));
        // The rules page is handed to the web view with its <title> removed.
        assertFalse(html(rules, R.id.x5WebView).contains("<title>"));
        banner.getChildAt(2).performClick();
        RetailedSellingSystemActivity system = next(main, RetailedSellingSystemActivity.class);
        waitFor(() -> html(system, R.id.x5WebView).contains("<h2>分销制度</h2>"));

        TextSwitcher ticker = home.findViewById(R.id.textSwitcher);
        assertEquals("西班牙里奥哈新品上架，欢迎选购。", ((TextView) ticker.getCurrentView()).getText().toString());
        RecyclerView grid = home.findViewById(R.id.recyclerView);
        assertEquals("¥138.00", text(row(grid, 2), R.id.tv_money));
        tapRow(grid, 3);
        assertEquals(3, next(main, MarketDetailsActivity.class).getIntent().getIntExtra("id", 0));
        EditText search = home.findViewById(R.id.et_search);
        search.setText("香槟");
        // onEditorAction runs the search as the keyboard's action key would; this query matches no
        // goods.
        search.onEditorAction(0);
        assertEquals(0, rows(grid));
        View first = banner.getChildAt(0);
        pull(home.findViewById(R.id.refreshLayout));
        // A pull rebuilds the banner views and brings the grid back to all 4 goods, so the search
        // filter does not outlive a refresh.
        waitFor(() -> banner.getChildCount() == 3 && banner.getChildAt(0) != first && rows(grid) == 4);
    }

    /** Search on both tabs, each search through all the goods; blank text is refused. */
    @Test
    public void search() {
        MainActivity main = main(R.id.btn_market);
        // The same checks run on the Home and the Market lists; both fragments exist once the
        // market tab has been opened.
        for (View tab : new View[]{tab(main, HomeFragment.class), tab(main, MarketFragment.class)}) {
            RecyclerView list = tab.findViewById(R.id.recyclerView);
            // Waits for at least 4 rows before taking the full count.
            row(list, 3);
            int all = rows(list);
            EditText et = tab.findViewById(R.id.et_search);
            et.setText("  ");
            et.onEditorAction(0);
            assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
            // A blank query is refused and the list keeps its rows.
            assertEquals(all, rows(list));
            et.setText(" 起泡");
            et.onEditorAction(0);
            // The leading space is trimmed, so the query matches a single goods name.
            assertEquals("意大利起泡酒", text(row(list, 0), R.id.tv_name));
            assertEquals(1, rows(list));
            et.setText("西");
            et.onEditorAction(0);
            // 西 finds two goods although the previous search left one row, so each query runs over
            // all goods. The names are compared as sets, so row order does not matter.
            assertEquals(new HashSet<>(Arrays.asList("西班牙里奥哈", "澳洲西拉")),
                    new HashSet<>(Arrays.asList(text(row(list, 0), R.id.tv_name), text(row(list, 1), R.id.tv_name))));
            assertEquals(2, rows(list));
        }
    }

    /** Market: a row opens its details; a pull reloads. */
    @Test
    public void market() throws Exception {
        MainActivity main = main(R.id.btn_market);
        View tab = tab(main, MarketFragment.class);
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        // row waits for the list to fill, so the tap works before the count is checked.
        tapRow(list, 2);
        assertEquals(6, rows(list));
        assertEquals(3, next(main, MarketDetailsActivity.class).getIntent().getIntExtra("id", 0));
        Object shown = list.getAdapter();
        pull(tab.findViewById(R.id.refreshLayout));
        // A pull replaces the adapter with a new one that again holds 6 goods.
        waitFor(() -> list.getAdapter() != shown && rows(list) == 6);
    }

    /** Explore: a row opens the article as cleaned HTML. */
    @Test
    public void explore() {
        MainActivity main = main(R.id.btn_distribution);
        RecyclerView list = tab(main, ExploreFragment.class).findViewById(R.id.recyclerView);
        assertEquals("红酒与美食的搭配", text(row(list, 1), R.id.tv_title));
        tapRow(list, 0);
        ExploreRedWineDetailsActivity article = next(main, ExploreRedWineDetailsActivity.class);
        // The article reaches the web view as HTML data.
        assertTrue(html(article, R.id.x5WebView).contains("<h3>看、闻、尝</h3>"));
    }
}
