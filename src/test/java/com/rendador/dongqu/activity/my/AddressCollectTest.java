/*
 * Covers the address book reached from the My tab (form checks, edits, the default marker and
 * deletion) and the favourites list that leads to order confirmation. The list activity is kept in
 * a field so edit can read the form it starts. edit then cycles the list through its lifecycle so
 * it reloads, as returning to it would.
 */
package com.rendador.dongqu.activity.my;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.*;
import com.rendador.dongqu.activity.fragment.MyFragment;
import com.rendador.dongqu.activity.shopping_cart.ConfirmOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AddressCollectTest extends ShopTestBase {

    private static final String M = "13800000040";
    /**
     * Set in addresses and used by edit; null until then.
     */
    private ActivityController<AddressActivity> list;

    /** The My tab with this item tapped. */
    private static MainActivity menu(int item) {
        MainActivity main = main(R.id.btn_my);
        tab(main, MyFragment.class).findViewById(item).performClick();
        return main;
    }

    /** Taps the view, fills the form it opens, saves (or deletes); a refusal (请…) is checked, else back. */
    private void edit(View tap, String mobile, String user, int province, String details, String toast) {
        // The toast argument also picks the mode. 默认 ticks the default box and every other call
        // unticks it; 删除 deletes; a toast starting with 请 expects that refusal; an empty one
        // saves.
        tap.performClick();
        AddNewAddressActivity add = next(list.get(), AddNewAddressActivity.class);
        ((CheckBox) add.findViewById(R.id.cb_default)).setChecked(toast.equals("默认"));
        if (toast.equals("删除")) add.findViewById(R.id.btn_del).performClick();
        else fill(add, mobile, user, province, details);
        if (toast.startsWith("请")) {
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
            return;
        }
        // A finished form means the save or delete was accepted.
        waitFor(add::isFinishing);
        // Restarting and resuming makes the list fetch its rows again.
        list.pause().stop().restart().start().resume();
    }

    /** Addresses with the field checks; edit, make default, delete. */
    @Test
    public void addresses() throws Exception {
        login(M, "");
        list = Robolectric.buildActivity(AddressActivity.class, shadowOf(menu(R.id.btn_action_7)).getNextStartedActivity()).setup();
        View add = list.get().findViewById(R.id.btn_submit), empty = list.get().findViewById(R.id.tv_empty);
        RecyclerView rows = list.get().findViewById(R.id.recyclerView);
        // A new account has no address, so the empty view shows first.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // Each refusal leaves one field empty or unpicked, in the order the form checks them; the
        // empty toast then saves a full address.
        edit(add, null, "张三", 0, "一号", "请输入手机号");
        edit(add, M, null, 0, "一号", "请输入收件人");
        edit(add, M, "张三", -1, "一号", "请选择所在地区");
        edit(add, M, "张三", 0, null, "请输入详细地址");
        edit(add, M, "张三", 0, "一号", "");
        assertEquals("广东省 广州市 天河区 一号", text(row(rows, 0), R.id.tv_address));
        assertEquals(View.GONE, empty.getVisibility());
        edit(add, "13900000000", "李四", 1, "二号", "");
        assertEquals("浙江省 杭州市 西湖区 二号", text(row(rows, 1), R.id.tv_address));

        // Editing row 1 renames it and makes it the default, shown by its status icon once the row
        // reloads.
        edit(row(rows, 1).findViewById(R.id.onClick), null, "李四娘", -1, null, "默认");
        waitFor(() -> text(row(rows, 1), R.id.tv_name).equals("李四娘"));
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.iv_status).getVisibility());
        // Deleting row 0 leaves one row, the renamed default.
        edit(row(rows, 0).findViewById(R.id.onClick), null, null, -1, null, "删除");
        waitFor(() -> rows(rows) == 1);
        assertEquals("李四娘", text(row(rows, 0), R.id.tv_name));
    }

    /** Favourites: a row opens the order confirmation with its style and quantity. */
    @Test
    public void favourites() throws Exception {
        login("13800000041", "");
        post("/api/home/Goods/collection", "goods_id", "2", "style_id", "202", "num", "2");
        post("/api/home/Goods/collection", "goods_id", "3", "style_id", "301", "num", "1");
        MyCollectActivity saved = next(menu(R.id.btn_action_6), MyCollectActivity.class);
        RecyclerView rows = saved.findViewById(R.id.recyclerView);
        // Row 1 opens confirmation carrying that favourite's style and saved quantity.
        tapRow(rows, 1);
        ConfirmOrderActivity confirm = next(saved, ConfirmOrderActivity.class);
        View row = row(confirm.findViewById(R.id.recyclerView), 0);
        assertEquals("智利赤霞珠 750ml单支 1", text(row, R.id.tv_name) + " " + text(row, R.id.tv_series) + " " + text(row, R.id.tv_total));
        assertEquals("10元", text(confirm, R.id.tv_freight));
    }
}
