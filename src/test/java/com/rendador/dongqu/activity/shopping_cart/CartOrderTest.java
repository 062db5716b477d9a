/*
 * Robolectric tests of the shopping cart tab and of order confirmation against the test server.
 * Each test logs in through cart, which fills the server's cart, opens the cart tab and stores its
 * root view and list in fields. tap(row, id) and the assertions then use those fields. serverCart
 * reads the cart back so the screen and the server can be compared. The tests cover quantity
 * limits, removing lines, totals and select all, edit mode, checks kept while scrolling, server
 * answers that arrive after rows have moved, and submitting an order with addresses and a note.
 */
package com.rendador.dongqu.activity.shopping_cart;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.*;
import com.rendador.dongqu.activity.fragment.ShoppingCartFragment;
import com.rendador.dongqu.activity.my.*;

import org.json.*;
import org.junit.Test;
import org.robolectric.shadows.*;

import static org.junit.Assert.*;

public class CartOrderTest extends ShopTestBase {

    /**
     * Set by cart(), so cart must run first in each test before tap or any row lookup.
     */
    private RecyclerView list;
    private View cart;

    private static JSONArray serverCart() throws Exception {
        return post("/api/home/Goods/ShoppingCart").getJSONArray("data");
    }

    /** Logs in, puts goods_id/style_id/num triples in the cart, opens the cart tab. */
    private MainActivity cart(String mobile, int... items) throws Exception {
        login(mobile, "");
        // items are read three at a time, so the array length must be a multiple of 3; a shorter
        // tail throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < items.length; i += 3)
            post("/api/home/Goods/ShoppingCartAdd", "goods_id", "" + items[i], "style_id", "" + items[i + 1], "num", "" + items[i + 2]);
        MainActivity main = main(R.id.btn_shopping_cart);
        cart = tab(main, ShoppingCartFragment.class);
        list = cart.findViewById(R.id.recyclerView);
        // Reaches for the last row before returning, at index items.length / 3 - 1; for four
        // triples that is row 3.
        row(list, items.length / 3 - 1);
        return main;
    }

    /** Taps the view of this row, or of the cart tab for row -1. */
    private void tap(int row, int id) {
        (row < 0 ? cart : row(list, row)).findViewById(id).performClick();
    }

    /** Quantity within stock, remove, totals, select all, edit mode, submit. */
    @Test
    public void cart() throws Exception {
        // Four lines: goods 1 ×2, goods 2 ×1, goods 3 ×3 and goods 5 ×1.
        MainActivity main = cart("13800000030", 1, 101, 2, 2, 201, 1, 3, 301, 3, 5, 501, 1);
        ((TextView) row(list, 1).findViewById(R.id.et_count)).setText("99"); // stock 15
        // Typing 99 into row 1 is capped at the stock of 15. Max then leaves 15, and min on row 3
        // leaves 1.
        waitFor(() -> serverCart().getJSONObject(1).getInt("num") == 15);
        tap(1, R.id.btn_max);
        tap(3, R.id.btn_min);
        assertEquals("15 1", text(row(list, 1), R.id.et_count) + " " + text(row(list, 3), R.id.et_count));
        // After row 1 is removed, the rows are goods 1 (2), goods 3 (3) and goods 5 (1). Max then
        // raises row 2 to 2.
        tap(1, R.id.btn_del);
        waitFor(() -> rows(list) == 3 && serverCart().length() == 3);
        tap(2, R.id.btn_max);
        waitFor(() -> serverCart().getJSONObject(2).getInt("num") == 2);

        // The cart root's third child is the bottom bar that holds the total and the select-all
        // box.
        View bar = ((ViewGroup) cart).getChildAt(2);
        TextView total = bar.findViewById(R.id.tv_money);
        CheckBox all = bar.findViewById(R.id.cb_checkbox);
        // Row 0 alone is 256.00 and all three are 716.00. Unchecking row 1 leaves 452.00, so row 1
        // is worth 264.00. Checking it again re-checks select all.
        tap(0, R.id.cb_checkbox);
        assertEquals("256.00", total.getText());
        all.performClick();
        waitFor(() -> "716.00".contentEquals(total.getText()));
        tap(1, R.id.cb_checkbox);
        assertEquals("452.00", total.getText());
        assertFalse(all.isChecked());
        tap(1, R.id.cb_checkbox);
        assertTrue(all.isChecked());
        all.performClick();
        waitFor(() -> "0.00".contentEquals(total.getText()));
        // Rows 0 and 2 are removed in edit mode, which leaves only goods 3 with quantity 3.
        tap(0, R.id.cb_checkbox);
        tap(2, R.id.cb_checkbox);
        tap(-1, R.id.btn_editor);
        tap(-1, R.id.tv_submit);
        waitFor(() -> rows(list) == 1 && serverCart().length() == 1);
        assertEquals("智利赤霞珠 3", text(row(list, 0), R.id.tv_name) + " " + serverCart().getJSONObject(0).getInt("num"));

        // With nothing checked, submit only shows a toast. Once the row is checked, submit sends
        // its sc_id to ConfirmOrderActivity.
        tap(-1, R.id.tv_submit);
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        tap(0, R.id.cb_checkbox);
        tap(-1, R.id.tv_submit);
        assertEquals(serverCart().getJSONObject(0).getString("sc_id"),
                next(main, ConfirmOrderActivity.class).getIntent().getStringExtra("sc_id"));
    }

    /** A row keeps its check when the list scrolls it away and back. */
    @Test
    public void checkKeptOnScroll() throws Exception {
        // Eight lines are more than fit on the screen, so rows are recycled while scrolling.
        cart("13800000031", 1, 101, 2, 1, 102, 1, 1, 103, 1, 2, 201, 1, 2, 202, 1, 3, 301, 1, 3, 302, 1, 5, 501, 1);
        list.requestLayout();
        waitFor(() -> list.getChildCount() < 8); // the screen's own height: a few rows show
        tap(0, R.id.cb_checkbox);
        // Thirty steps of 100 down and then thirty of 100 up bring row 0 back. Its check and the
        // 256.00 total must survive.
        for (int dy : new int[]{100, -100})
            for (int i = 0; i < 30; i++) list.scrollBy(0, dy);
        assertTrue(((CheckBox) row(list, 0).findViewById(R.id.cb_checkbox)).isChecked());
        assertEquals("256.00", text(((ViewGroup) cart).getChildAt(2), R.id.tv_money));
    }

    /** Waits for the server's cart to come to this, the app's answers left waiting on its main looper. */
    private static void server(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls at most 500 times, 20 ms apart (about 10 s), and returns without failing even if
        // done never held. The 200 ms pause follows either way.
        for (int i = 0; !done.call() && i < 500; i++) Thread.sleep(20);
        Thread.sleep(200);
    }

    /** A remove and a new quantity answered after an earlier remove reach their own rows. */
    @Test
    public void answersAfterTheListMoved() throws Exception {
        cart("13800000033", 1, 101, 1, 2, 201, 1, 3, 301, 1, 5, 501, 1);
        // Views of rows 0, 1 and 3 are kept before anything changes, so later taps hit views whose
        // positions have since shifted.
        View[] rows = {row(list, 0), row(list, 1), row(list, 3)};
        rows[0].findViewById(R.id.btn_del).performClick();
        server(() -> serverCart().length() == 3);
        ((TextView) rows[2].findViewById(R.id.et_count)).setText("2");
        // After the first remove, the old row 3 (goods 5) is index 2 on the server, which is where
        // its new quantity 2 is awaited.
        server(() -> serverCart().getJSONObject(2).getInt("num") == 2);
        rows[1].findViewById(R.id.btn_del).performClick();
        server(() -> serverCart().length() == 2);
        // The list is awaited only after all three server changes. The two rows left must match
        // the server's names in order, and checking row 1 totals twice its present price.
        waitFor(() -> rows(list) == 2);
        for (int i = 0; i < 2; i++)
            assertEquals(serverCart().getJSONObject(i).getString("goods_name"), text(row(list, i), R.id.tv_name));
        row(list, 1).findViewById(R.id.cb_checkbox).performClick();
        assertEquals(String.format("%.2f", 2 * serverCart().getJSONObject(1).getDouble("present_price")),
                text(((ViewGroup) cart).getChildAt(2), R.id.tv_money));
    }

    /** Order confirmation: no address yet (one is added), another chosen, note, submit. */
    @Test
    public void confirmOrder() throws Exception {
        // Rows 0 and 1 hold goods 3 ×1 and goods 1 ×2: 88.00 + 256.00 = 344.00 with free freight.
        // Goods 5 stays in the cart.
        MainActivity main = cart("13800000032", 3, 301, 1, 1, 101, 2, 5, 501, 1);
        tap(0, R.id.cb_checkbox);
        tap(1, R.id.cb_checkbox);
        tap(-1, R.id.tv_submit);
        ConfirmOrderActivity confirm = next(main, ConfirmOrderActivity.class);
        // A new account has no address, so a dialog offers to add one. Filling region 0 with the
        // detail 一号 gives 广东省 广州市 天河区 一号.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("没有收货地址", text(dialog(), R.id.tv_title));
        dialog().findViewById(R.id.btn_confirm).performClick();
        AddNewAddressActivity add = next(confirm, AddNewAddressActivity.class);
        fill(add, "13800000032", "张三", 0, "一号");
        result(confirm, add);
        waitFor(() -> text(confirm, R.id.tv_address).equals("广东省 广州市 天河区 一号"));
        RecyclerView goods = confirm.findViewById(R.id.recyclerView);
        assertEquals("智利赤霞珠 2", text(row(goods, 0), R.id.tv_name) + " " + text(row(goods, 1), R.id.tv_total));
        assertEquals("344.00 免邮", text(confirm, R.id.tv_all_money) + " " + text(confirm, R.id.tv_freight));

        // A second address is added by API so that the address list has a row 1 to pick.
        post("/api/home/index/add_edit_address", "status", "2", "mobile", "1", "consignee", "李四", "detailed_address", "2", "region_id", "2", "complete_address", "2");
        confirm.findViewById(R.id.btn_select_address).performClick();
        AddressActivity addresses = next(confirm, AddressActivity.class);
        row((RecyclerView) addresses.findViewById(R.id.recyclerView), 1).findViewById(R.id.onDone).performClick();
        result(confirm, addresses);
        assertEquals("李四", text(confirm, R.id.tv_user));
        type(confirm, R.id.et_note, "请尽快发货");
        confirm.findViewById(R.id.btn_submit).performClick();
        // Submitting opens MyOrderActivity on page 0. The server's latest order for this number
        // has the chosen consignee, status 0 and 344.00, and only the unchosen line stays in the
        // cart.
        assertEquals(0, ((ViewPager) next(confirm, MyOrderActivity.class).findViewById(R.id.viewPager)).getCurrentItem());
        JSONObject order = post("/api/home/Order/order_details", "order_sn", server.lastOrder("13800000032")).getJSONObject("data");
        assertEquals("李四 0 344.00", order.getString("consignee") + " " + order.getInt("order_status") + " " + order.getString("goods_price"));
        assertEquals(1, serverCart().length());
    }
}
