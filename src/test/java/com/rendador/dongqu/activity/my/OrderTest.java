/*
 * Drives the buyer's order screens against the test server. at builds an order in any status by
 * replaying each step that leads to it. Tabs, actions and amounts are read through OrderTestBase
 * helpers. Server calls stand for the payment provider and the merchant, and details reads the
 * server's view of an order to confirm what a screen did.
 */
package com.rendador.dongqu.activity.my;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.rendador.dongqu.R;
import com.rendador.dongqu.X5WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My orders, paying, receipt and refunds, and the rules they rest on: what each order tab offers, the amount to pay. */
public class OrderTest extends OrderTestBase {

    static final String ME = "13800000001";

    /** An order of 88.00 brought to the status as buyer, payment provider and merchant would. */
    String at(int status) throws Exception {
        // Steps are cumulative: 0 unpaid, 1 paid, 2 shipped, 3 received, 4 refund asked, 5
        // refunded.
        String sn = order(ME, 3, 301, 1);
        if (status > 0) server.pay(sn);
        if (status > 1) server.ship(sn, "yunda", "YD" + sn);
        if (status > 2) post("/api/home/Order/receipt_confirm", "order_sn", sn);
        if (status > 3) post("/api/home/Order/order_refund", "order_sn", sn, "content", "酒瓶破了");
        if (status > 4) server.refund(sn, "88.00");
        return sn;
    }

    JSONObject details(String sn) throws Exception {
        return post("/api/home/Order/order_details", "order_sn", sn);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myOrders() throws Exception {
        // The flag is global, so the finally block turns it back off for later tests.
        ShadowView.setUseRealDrawTraversals(true); // frames are drawn, so the refresh spinner's animation ends
        try {
            login(ME, "");
            // Three unpaid orders and one paid; late is the last unpaid one, paid later only on
            // the server.
            at(0);
            at(0);
            at(1);
            String late = at(0);
            MyOrderActivity orders = next(myTab(R.id.btn_action_1), MyOrderActivity.class);
            final RecyclerView tab0 = tab(orders, 0);
            // Deleting the second unpaid row leaves two orders both on screen and on the server.
            tap(row(tab0, 1), R.id.btn_del);
            confirm();
            waitFor(() -> count(tab0) == 2);
            assertEquals(2, post("/api/home/Order/order_list", "order_status", "0").getJSONArray("data").length());
            final RecyclerView tab1 = tab(orders, 1);
            tap(row(tab1, 0), R.id.tv_action);
            waitForToast("已经成功通知商家啦！");
            // Paying on the server changes nothing shown until a refresh.
            server.pay(late);
            View v = orders.findViewById(R.id.refreshLayout);
            long t = SystemClock.uptimeMillis();
            // The pull starts at y 50 and moves down in steps of 50 to 400 before release, which
            // starts the refresh; afterwards late has moved from the unpaid tab to the paid one.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
            for (int y = 100; y <= 400; y += 50)
                v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
            waitFor(() -> count(tab1) == 2 && count(tab0) == 1);
        } finally {
            ShadowView.setUseRealDrawTraversals(false);
        }
    }

    @Test
    public void payUnpaidOrder() throws Exception {
        login(ME, "");
        String sn = at(0);
        ActivityController<OrderDetailsActivity> c = started(act(0), OrderDetailsActivity.class);
        OrderDetailsActivity d = c.get();
        // 88.00 of goods plus 10.00 freight gives 98.00.
        shows(d, R.id.tv_pay_money, "98.00");
        pay(d, R.id.btn_wx_pay);
        // WeChat is asked to pay, but it cannot pay here, so the order stays unpaid.
        wxAsked();
        pay(d, R.id.btn_ali_pay);
        // After real time passes, neither way of paying has shown a toast, paid the order or
        // closed the details.
        idle(1500);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(0, details(sn).getJSONObject("data").getInt("pay_status"));
        assertFalse(d.isFinishing());
        server.pay(sn); // the provider's report; the person comes back to the details
        // Returning to the details after the provider's report makes them open the paid tab of My
        // orders and close.
        c.pause().stop().restart().resume();
        waitFor(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
        MyOrderActivity orders = next(d, MyOrderActivity.class);
        assertEquals(1, ((ViewPager) orders.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(d.isFinishing());
        // A second unpaid order checks that cancelling deletes it outright.
        sn = at(0);
        d = next(act(0), OrderDetailsActivity.class);
        tap(d, R.id.btn_cancel);
        waitForToast("删除成功");
        assertTrue(d.isFinishing());
        assertEquals("订单不存在", details(sn).getString("msg"));
    }

    @Test
    public void receive() throws Exception {
        login(ME, "");
        String sn = at(2);
        ConfirmReceiptActivity r = next(act(2), ConfirmReceiptActivity.class);
        shows(r, R.id.btn_logistics, "YD" + sn);
        assertEquals("YD" + sn, text(r, R.id.tv_code));
        // The goods row opens the goods page with goods id 3.
        tap(row(r.findViewById(R.id.recyclerView), 0), R.id.onClick); // the goods, not the order
        assertEquals(3, started(r).getIntExtra("id", -1));
        tap(r, R.id.btn_logistics);
        X5WebView web = next(r, ExpressCheckActivity.class).findViewById(R.id.x5WebView);
        // The tracking page URL carries the carrier and the number given at shipping.
        assertTrue(web.getUrl().contains("type=yunda&postid=YD" + sn));
        tap(r, R.id.btn_submit);
        waitForToast("收货成功");
        assertTrue(r.isFinishing());
        // Confirming receipt sets the server's status to 3.
        assertEquals(3, details(sn).getJSONObject("data").getInt("order_status"));
    }

    @Test
    public void refund() throws Exception {
        login(ME, "");
        String sn = at(3);
        RefundActivity r = next(act(3), RefundActivity.class);
        shows(r, R.id.tv_code, "YD" + sn);
        tap(r, R.id.btn_submit);
        RefundReasonActivity reason = next(r, RefundReasonActivity.class);
        // Submitting before a reason is typed is refused.
        tap(reason, R.id.btn_submit);
        waitForToast("请输入退款原因");
        ((EditText) reason.findViewById(R.id.et_input)).setText("不想要了");
        tap(reason, R.id.btn_submit);
        waitForToast("提交成功");
        assertTrue(reason.isFinishing());
        // Once the refund is asked, the order sits on tab 4 with a pending label.
        r = next(act(4), RefundActivity.class);
        assertEquals("正在处理", text(r, R.id.btn_submit));
        // A partial refund of 80.00; the details then show that amount, the reason and a refund
        // code made of TK and the order number.
        server.refund(sn, "80.00");
        r = next(act(4), RefundActivity.class);
        tap(r, R.id.btn_submit);
        RefundDetailsActivity d = next(r, RefundDetailsActivity.class);
        shows(d, R.id.tv_content, "不想要了");
        assertEquals("80.00", text(d, R.id.tv_money_1));
        assertEquals("TK" + sn, text(d, R.id.tv_refund_code));
    }

    /** Each tab lists the orders of its statuses with its own action; only unpaid ones can be deleted. */
    @Test
    public void tabsByStatus() throws Exception {
        login(ME, "");
        // One order per status; statuses 4 and 5 share tab 4, so only that tab has two rows.
        for (int s = 0; s <= 5; s++) at(s);
        MyOrderActivity orders = open(MyOrderActivity.class);
        String[] action = {"去付款", "提醒发货", "查看详情", "申请退款", "查看详情"};
        for (int t = 0; t < 5; t++) {
            RecyclerView rv = tab(orders, t);
            for (int i = 0; i < (t == 4 ? 2 : 1); i++) {
                View r = row(rv, i);
                assertEquals(action[t], text(r, R.id.tv_action));
                // Only unpaid rows show a delete button.
                assertEquals(t == 0, r.findViewById(R.id.btn_del).isShown());
            }
            assertEquals(t == 4 ? 2 : 1, count(rv));
        }
        RefundActivity r = next(act(4), RefundActivity.class);
        // Here the first row of tab 4 offers to view the result, where refund saw a pending label
        // before the refund was made.
        assertEquals("查看结果", text(r, R.id.btn_submit));
    }

    /** Goods plus freight; freight is free from 199.00 of goods. */
    @Test
    public void amountToPay() throws Exception {
        login(ME, "");
        // Two of style 101 come to 256.00, twice the 128.00 on the goods page. That is over
        // 199.00, so freight is free and the total is the goods alone.
        order(ME, 1, 101, 2);
        OrderDetailsActivity d = next(act(0), OrderDetailsActivity.class);
        shows(d, R.id.tv_pay_money, "256.00");
        assertEquals("免邮", text(d, R.id.tv_freight));
    }
}
