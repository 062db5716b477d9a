package com.rendador.dongqu.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.rendador.dongqu.AppTestBase;
import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** What the order and wallet tests share: orders placed as order confirmation does, and a person's taps. */
abstract class OrderTestBase extends AppTestBase {

    /** Places an order of num of the style for the logged-in mobile; answers its order_sn. */
    String order(String mobile, int goods, int style, int num) throws Exception {
        post("/api/home/Goods/place_order", "goods_id", "" + goods, "style_id", "" + style, "num", "" + num,
                "remarks", "", "consignee", "张三", "mobile", mobile, "complete_address", "北京市朝阳区1号");
        return server.lastOrder(mobile);
    }

    static <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /** MainActivity on the my tab, after a tap on one of its buttons. */
    static Activity myTab(int button) {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", 4)).setup().get();
        waitFor(() -> main.findViewById(button) != null);
        main.findViewById(button).performClick();
        return main;
    }

    /** The list of tab t, after a tap on that tab. */
    static RecyclerView tab(Activity a, int t) {
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(t).select();
        final ViewPager p = a.findViewById(R.id.viewPager);
        waitFor(() -> page(p, t) != null);
        return page(p, t).findViewById(R.id.recyclerView);
    }

    static View page(ViewPager p, int t) {
        for (int i = 0; i < p.getChildCount(); i++)
            if (p.getWidth() > 0 && p.getChildAt(i).getLeft() == t * p.getWidth()) return p.getChildAt(i);
        return null;
    }

    /** Opens My orders and taps the action of the first row of tab t. */
    static Activity act(int t) {
        MyOrderActivity orders = open(MyOrderActivity.class);
        tap(row(tab(orders, t), 0), R.id.tv_action);
        return orders;
    }

    /** Taps pay on the order details and picks the way to pay in the dialog. */
    static void pay(Activity details, int way) {
        tap(details, R.id.btn_pay);
        ShadowDialog.getLatestDialog().findViewById(way).performClick();
    }

    /** Waits until the WeChat SDK was asked to pay (it answers "not paid": there is no WeChat app here). */
    static void wxAsked() {
        waitFor(() -> {
            for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10"))
                if (l.msg.startsWith("sendReq")) return true;
            return false;
        });
    }

    /** Runs the main looper with its clock moved on by ms. */
    static void clock(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** Waits until the view shows the text. */
    static void shows(final Activity a, final int id, final String s) {
        waitFor(() -> s.equals(text(a, id)));
    }

    static void tap(View v, int id) {
        v.findViewById(id).performClick();
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Confirms the dialog shown last. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    }
}
