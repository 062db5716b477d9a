/*
 * Walks a goods page from the market list through its option sheet for adding to cart, buying and
 * collecting. It checks quantities, the order intent and the saved favourite. sheet waits for the
 * goods, opens the sheet and checks that its controls fit inside the sheet's window; tap selects
 * an option by child index. The cart tab is opened first so its list exists, and the test expects
 * that list to reload only when the tab is shown again.
 */
package com.rendador.dongqu.activity.market;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.*;
import com.rendador.dongqu.activity.fragment.*;
import com.rendador.dongqu.activity.shopping_cart.ConfirmOrderActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GoodsDetailsTest extends ShopTestBase {

    /** Taps the button once the goods are in; gives the option sheet it opens, its controls within its width. */
    private static Dialog sheet(MarketDetailsActivity details, int button) {
        // The price text stays empty until the goods load, so the tap waits for it.
        waitFor(() -> text(details, R.id.tv_money).length() > 0);
        details.findViewById(button).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Widths are zero until the sheet is laid out, so the bounds check below waits for real
        // sizes.
        waitFor(() -> sheet.findViewById(R.id.btn_submit).getWidth() > 0);
        int[] at = new int[2];
        for (int id : new int[]{R.id.tv_count, R.id.btn_max, R.id.btn_submit}) {
            View v = sheet.findViewById(id);
            v.getLocationInWindow(at);
            // Each control's left edge must be on screen and its right edge within the decor
            // view's width.
            assertTrue(at[0] >= 0 && at[0] + v.getWidth() <= sheet.getWindow().getDecorView().getWidth());
        }
        return sheet;
    }

    private static void tap(Dialog sheet, int layout, int tag) {
        ((ViewGroup) sheet.findViewById(layout)).getChildAt(tag).performClick();
    }

    /** Goods details, the sheet's quantity kept in 1..stock; the cart tab reloads when shown. */
    @Test
    public void details() throws Exception {
        login("13800000020", "");
        MainActivity main = main(R.id.btn_shopping_cart);
        RecyclerView cart = tab(main, ShoppingCartFragment.class).findViewById(R.id.recyclerView);
        // The cart fragment must have loaded once, so that its later reload can be seen.
        waitFor(() -> cart.getAdapter() != null);
        main.findViewById(R.id.btn_market).performClick();
        tapRow(tab(main, MarketFragment.class).findViewById(R.id.recyclerView), 0);
        MarketDetailsActivity details = next(main, MarketDetailsActivity.class);
        Dialog sheet = sheet(details, R.id.btn_add_cart);
        EditText count = sheet.findViewById(R.id.tv_count);
        // Decreasing from 1 keeps the quantity at its lower bound.
        sheet.findViewById(R.id.btn_min).performClick();
        assertEquals("1", count.getText().toString());
        assertEquals("波尔多干红葡萄酒 ¥128.00", text(details, R.id.tv_name) + " " + text(details, R.id.tv_money));
        waitFor(() -> ((ImageView) details.findViewById(R.id.iv_image)).getDrawable() != null);
        tap(sheet, R.id.brandLayout, 1);
        count.setText("3");
        sheet.findViewById(R.id.btn_submit).performClick();
        waitForToast("已加入购物车");
        // Adding does not refresh the cart list until its tab is shown.
        assertEquals(0, rows(cart));
        main.findViewById(R.id.btn_shopping_cart).performClick();
        assertEquals("750ml双支礼盒 3", text(row(cart, 0), R.id.tv_series) + " " + text(row(cart, 0), R.id.et_count));

        sheet = sheet(details, R.id.btn_buy);
        tap(sheet, R.id.aromaLayout, 1);
        count = sheet.findViewById(R.id.tv_count);
        count.setText("99");
        // 99 is clamped to this option's stock, 30.
        assertEquals("30", count.getText().toString());
        // Max gives 30 and min brings it back to 29, the num the order receives.
        sheet.findViewById(R.id.btn_max).performClick();
        sheet.findViewById(R.id.btn_min).performClick();
        sheet.findViewById(R.id.btn_submit).performClick();
        Intent buy = next(details, ConfirmOrderActivity.class).getIntent();
        assertEquals("103 29 1", buy.getIntExtra("style_id", 0) + " " + buy.getIntExtra("num", 0) + " " + buy.getIntExtra("goods_id", 0));

        // Collecting with the sheet's default choices saves style 101.
        sheet(details, R.id.btn_collect).findViewById(R.id.btn_submit).performClick();
        waitForToast("收藏成功");
        assertEquals(101, post("/api/home/Goods/collection_list").getJSONArray("data").getJSONObject(0).getInt("style_id"));
    }
}
