/*
 * Robolectric tests of the wallet screens against the test server. They cover withdrawing a
 * balance, adding and deleting bank cards, the flow and commission totals, vouchers on an order,
 * and the zero-balance guard. Two tests first call earn, where BUYER signs up with ME's activation
 * key and pays two orders. That leaves ME with 12.80 settled and 29.80 unsettled, which is 10% of
 * 128.00 and of 298.00. card then adds one bank card by API. Screens are followed with next, tap
 * and result, and post calls check the server's side.
 */
package com.rendador.dongqu.activity.my;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet, bank cards, flow and commissions, vouchers, and the guard on withdrawing. */
public class WalletTest extends OrderTestBase {

    /**
     * ME is the account whose wallet is checked; BUYER signs up with ME's key and places the
     * orders.
     */
    static final String ME = "13900000001", BUYER = "13900000002";

    /**
     * The buyer I invited pays 128.00 (received, so my 10% is settled into my balance) and 298.00
     * (paid only, unsettled); then I am logged in again.
     */
    void earn() throws Exception {
        login(ME, "");
        // The activation key is read while ME is logged in, so this line must follow login(ME).
        login(BUYER, Sp.getString("user_activation_key"));
        String sn = order(BUYER, 1, 101, 1);
        server.pay(sn);
        // Shipping and then confirming receipt settles the 128.00 order, so 12.80 reaches the
        // balance. The 298.00 order is only paid, and its 29.80 stays unsettled.
        server.ship(sn, "yunda", "YD1");
        post("/api/home/Order/receipt_confirm", "order_sn", sn);
        server.pay(order(BUYER, 2, 201, 1));
        login(ME, "");
    }

    void card() throws Exception {
        // Uses a 19-digit card number, the same length the card form accepts in bankCards.
        post("/api/home/User/bank_add", "bank_num", "6222020000000000001", "bank_name", "中国银行", "name", "李四");
    }

    static MyWalletActivity wallet() {
        return next(myTab(R.id.btn_action_2), MyWalletActivity.class);
    }

    @Test
    public void withdrawBalance() throws Exception {
        earn();
        card();
        MyWalletActivity w = wallet();
        tap(w, R.id.btn_action_2);
        MyBalanceActivity b = next(w, MyBalanceActivity.class);
        shows(b, R.id.tv_money, "12.8");
        tap(b, R.id.btn_submit);
        MyBankCardActivity cards = next(b, MyBankCardActivity.class);
        // Choosing the first card closes the card list, and result hands its answer back to the
        // balance screen. After that, the withdrawal toast shows and the server balance is 0.
        tap(row(cards.findViewById(R.id.recyclerView), 0), R.id.onClick);
        assertTrue(cards.isFinishing());
        result(b, cards);
        waitForToast("提现成功");
        assertEquals(0, post("/api/home/User/balance").getJSONObject("data").getInt("balance"));
        tap(b, R.id.btn_menu);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(menu.getContentView(), R.id.btn_add_bank_card);
        next(b, AddBankCardActivity.class);
        tap(b, R.id.btn_menu);
        tap(menu.getContentView(), R.id.btn_my_water);
        next(b, MyWaterActivity.class);
    }

    @Test
    public void bankCards() throws Exception {
        login(ME, "");
        MyWalletActivity w = wallet();
        tap(w, R.id.btn_action_1);
        ActivityController<MyBankCardActivity> c = started(w, MyBankCardActivity.class);
        final RecyclerView rv = c.get().findViewById(R.id.recyclerView);
        waitFor(() -> count(rv) == 0);
        // Two passes add two cards. The first pass walks through every refusal of the form; the
        // second only sets a holder.
        for (int n = 1; n <= 2; n++) {
            tap(c.get(), R.id.btn_menu);
            final AddBankCardActivity add = next(c.get(), AddBankCardActivity.class);
            EditText user = add.findViewById(R.id.et_user), num = add.findViewById(R.id.et_bank);
            if (n == 1) {
                // The refusals come in this order: holder, number, bank name. The first refusal
                // fills the holder, and each later one sets the short number "6222 0200".
                String[] refusals = {"请输入持卡人", "请输入卡号", "请输入银行名称"};
                for (String r : refusals) {
                    tap(add, R.id.btn_submit);
                    waitForToast(r);
                    if (user.length() == 0) user.setText("李四");
                    else num.setText("6222 0200");
                }
            } else {
                user.setText("王五");
            }
            // The bank chooser may not open on the first tap, so the tap is repeated until a
            // dialog is showing. Row n of its list is then chosen; on the second pass that is
            // 中国农业银行.
            waitFor(() -> {
                tap(add, R.id.onClick);
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            });
            tap(row(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), n), R.id.onClick);
            if (n == 1) {
                tap(add, R.id.btn_submit);
                // "6222 0200" is too short, so the length check refuses it before the full number
                // is typed.
                waitForToast("您输入卡号长度错误");
            }
            // Eighteen digits plus n give the 19-digit numbers ending in 0001 and 0002.
            num.setText("622202000000000000" + n);
            tap(add, R.id.btn_submit);
            waitFor(add::isFinishing);
            assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
            // The card list is stopped and resumed, and must then show n cards.
            c.pause().stop().restart().resume();
            final int cards = n;
            waitFor(() -> count(rv) == cards);
        }
        View r = row(rv, 1);
        assertEquals("中国农业银行", text(r, R.id.tv_name));
        assertEquals("6222020000000000002", text(r, R.id.tv_num));
        View hold = r.findViewById(R.id.onClick);
        // A long press is made by hand: the down event, 1000 ms of clock, then the up event with
        // the same down time. The card list must stay open, and after confirm() one card is left
        // on screen and on the server.
        long t = SystemClock.uptimeMillis();
        hold.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        clock(1000);
        hold.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        clock(500);
        assertFalse(c.get().isFinishing());
        confirm();
        waitFor(() -> count(rv) == 1);
        assertEquals(1, post("/api/home/User/bank_list").getJSONArray("data").length());
    }

    @Test
    public void flowAndCommissions() throws Exception {
        earn();
        card();
        int bank = post("/api/home/User/bank_list").getJSONArray("data").getJSONObject(0).getInt("bank_id");
        // Withdraws 10.00 of the 12.80 balance through the API before the flow screen opens.
        post("/api/home/User/withdraw", "bank_id", "" + bank, "amount", "10.00");
        MyWalletActivity w = wallet();
        tap(w, R.id.btn_action_3);
        MyWaterActivity f = next(w, MyWaterActivity.class);
        // The totals are 42.60 = 12.80 settled + 29.80 not yet cashed back, 2.80 = 12.80 - 10.00
        // still withdrawable, and 10.00 withdrawn.
        shows(f, R.id.tv_total_amount, "42.60");
        assertEquals("29.80", text(f, R.id.tv_not_cash_back));
        assertEquals("2.80", text(f, R.id.tv_undrawn));
        assertEquals("10.00", text(f, R.id.tv_withdraw));
        View r = row(f.findViewById(R.id.recyclerView), 0);
        assertEquals(ME, text(r, R.id.tv_name));
        assertEquals("10.00", text(r, R.id.tv_withdraw));
        tap(w, R.id.btn_action_4);
        WaterDetailsActivity m = next(w, WaterDetailsActivity.class);
        shows(m, R.id.tv_total_amount, "42.60");
        RecyclerView rv = m.findViewById(R.id.recyclerView);
        // One commission row per order of the invitee: 12.80 for the received order and 29.80 for
        // the paid one.
        assertEquals("用户0002", text(row(rv, 0), R.id.tv_name));
        assertEquals("12.80", text(row(rv, 0), R.id.tv_total_amount));
        assertEquals("29.80", text(row(rv, 1), R.id.tv_total_amount));
    }

    @Test
    public void vouchers() throws Exception {
        login(ME, "");
        VouchersActivity v = next(myTab(R.id.btn_action_3), VouchersActivity.class);
        // A new account has three vouchers in tab 0, none in tab 1 and one in tab 2. Tab 1 is
        // where the voucher used below turns up.
        int[] counts = {3, 0, 1};
        for (int t = 0; t < 3; t++) {
            final RecyclerView rv = tab(v, t);
            final int n = counts[t];
            waitFor(() -> count(rv) == n);
        }
        tap(v, R.id.btn_menu);
        next(v, VouchersTypeActivity.class);
        // Two of goods 1, style 101, come to 2 × 128.00 = 256.00 before any voucher.
        String sn = order(ME, 1, 101, 2);
        OrderDetailsActivity d = next(act(0), OrderDetailsActivity.class);
        shows(d, R.id.tv_pay_money, "256.00");
        tap(d, R.id.btn_coupon);
        VouchersActivity pick = next(d, VouchersActivity.class);
        // A voucher from tab 2 leaves the picker open; one from tab 0 closes it, and its result
        // reaches the order as 199 minus 20.
        tap(row(tab(pick, 2), 0), R.id.onClick);
        assertFalse(pick.isFinishing());
        tap(row(tab(pick, 0), 0), R.id.onClick);
        result(d, pick);
        assertEquals("满199.00减20.00元", text(d, R.id.tv_coupon));
        pay(d, R.id.btn_wx_pay);
        wxAsked();
        // Once the server marks the order paid, the voucher shows in tab 1 with 20.00.
        server.pay(sn);
        v = open(VouchersActivity.class);
        final RecyclerView used = tab(v, 1);
        waitFor(() -> count(used) == 1);
        assertEquals("20.00", text(row(used, 0), R.id.tv_total));
    }

    /** Withdrawing needs a balance: with none, no card is asked for. */
    @Test
    public void withdrawGuard() throws Exception {
        login(ME, "");
        MyBalanceActivity b = open(MyBalanceActivity.class);
        // ME has earned nothing here, so the balance is 0.0 and submit starts no card screen.
        shows(b, R.id.tv_money, "0.0");
        tap(b, R.id.btn_submit);
        assertNull(shadowOf(b).getNextStartedActivity());
    }
}
