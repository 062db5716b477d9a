package com.rendador.dongqu.activity.distribution;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.rendador.dongqu.AppTestBase;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.MainActivity;
import com.rendador.dongqu.activity.fragment.MyFragment;
import com.rendador.dongqu.activity.my.DistributionActivity;
import com.rendador.dongqu.activity.my.MyQrCodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DistributionTest extends AppTestBase {

    /** A (13800000001) invites B and D, B invites C; B's order is received, C's only shipped; A logged in. */
    private void team() throws Exception {
        login("13800000001", "");
        String a = Sp.getString("user_activation_key");
        login("13800000002", a);
        buy("13800000002", "101", true);
        login("13800000003", Sp.getString("user_activation_key"));
        buy("13800000003", "102", false);
        login("13800000004", a);
        login("13800000001", "");
    }

    private void buy(String mobile, String style, boolean receive) throws Exception {
        post("/api/home/Goods/place_order", "goods_id", "1", "style_id", style, "num", "1", "remarks", "",
                "consignee", "王五", "mobile", mobile, "complete_address", "北京");
        String sn = server.lastOrder(mobile);
        server.pay(sn);
        server.ship(sn, "顺丰", "SF1");
        if (receive) post("/api/home/Order/receipt_confirm", "order_sn", sn);
    }

    /** Taps an entry of the My tab of MainActivity; answers the screen it starts. */
    public static <T extends Activity> T fromMyTab(int id, Class<T> c) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof MyFragment) f.getView().findViewById(id).performClick();
        return next(main, c);
    }

    public static void waitRows(Activity a, final int n) {
        final RecyclerView rv = a.findViewById(R.id.recyclerView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() == n && rv.getChildCount() == n;
            }
        });
    }

    public static void assertShows(Activity a, String... texts) {
        List<String> seen = visibleTexts(a);
        String all = "\u0001" + String.join("\u0001", seen) + "\u0001";
        assertTrue(seen.toString(), all.contains("\u0001" + String.join("\u0001", texts) + "\u0001"));
    }

    @Test
    public void distribution() throws Exception {
        team();
        final Activity a = fromMyTab(R.id.btn_action_4, DistributionActivity.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return text(a, R.id.tv_vip_money_3).length() > 0 && text(a, R.id.tv_people).length() > 0; }
        });
        assertShows(a, "合计", "3", "2", "376.00", "25.20", "12.80", "二级", "2", "1", "128.00", "12.80", "12.80",
                "三级", "1", "1", "248.00", "12.40", "0.00", "佣金比例", "普通二级", "10%", "普通三级", "5%", "VIP二级", "15%", "VIP三级", "8%");
        login("13800000003", "");
        post("/api/home/Order/receipt_confirm", "order_sn", server.lastOrder("13800000003"));
        login("13800000001", "");
        // What a pull fires (Robolectric does not run the spinner animation whose end calls it).
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.findViewById(R.id.refreshLayout))).onRefresh();
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return text(a, R.id.tv_amount3).equals("12.40"); }
        });
        assertEquals("25.20", text(a, R.id.tv_amount));
        a.findViewById(R.id.iv_image).performClick();
        waitForToast("分享成功");
        a.findViewById(R.id.iv_image).performLongClick();
        waitForToast("保存成功");
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        assertEquals(Sp.getString("qrcode"), decode(BitmapFactory.decodeFile(saved[0].getPath())));
    }

    static String decode(Bitmap b) throws Exception {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void teamMembers() throws Exception {
        team();
        login("13800000002", "");
        login("13800000005", Sp.getString("user_activation_key"));
        login("13800000001", "");
        Activity d = fromMyTab(R.id.btn_action_4, DistributionActivity.class);
        d.findViewById(R.id.btn_action_1).performClick();
        Activity t = next(d, TeamMembersActivity.class);
        waitRows(t, 2);
        assertShows(t, "团队成员", "2", "团队人数", "128.00", "订单总额", "12.80", "佣金总额",
                "用户0002", "普通会员", "订单金额：", "128.00", "佣金：", "12.80", "团队人数：", "2",
                "用户0004", "普通会员", "订单金额：", "0.00", "佣金：", "0.00", "团队人数：", "0");
        ((RecyclerView) t.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.onClick).performClick();
        Activity m = next(t, TeamMembersDetailsActivity.class);
        waitRows(m, 2);
        assertShows(m, "用户0002", "248.00", "订单总额", "12.40", "佣金总额", "用户0003", "普通会员", "订单金额：", "248.00", "佣金：", "12.40",
                "用户0005", "普通会员", "订单金额：", "0.00", "佣金：", "0.00");
    }

    @Test
    public void orderCommissions() throws Exception {
        team();
        Activity d = fromMyTab(R.id.btn_action_4, DistributionActivity.class);
        d.findViewById(R.id.btn_action_2).performClick();
        Activity o = next(d, OrderCommissionActivity.class);
        waitRows(o, 2);
        String today = new SimpleDateFormat("yyyy.MM.dd").format(new Date());
        assertShows(o, "376.00", "订单总额", "25.20", "佣金");
        assertShows(o, "三级返现", "用户0003", "未分佣", "订单金额：", "248.00", "佣金：", "12.40", "时间：", today,
                "二级返现", "用户0002", "已分佣", "订单金额：", "128.00", "佣金：", "12.80", "时间：", today);
        pick(o, R.id.btn_start_date, 1);
        o.findViewById(R.id.btn_search).performClick();
        waitRows(o, 0);
        // a later range that holds today finds today's rows again
        pick(o, R.id.btn_start_date, -6);
        pick(o, R.id.btn_end_date, 3);
        o.findViewById(R.id.btn_search).performClick();
        waitRows(o, 2);
        assertShows(o, "用户0003", "未分佣", "订单金额：", "248.00", "佣金：", "12.40", "时间：", today, "二级返现", "用户0002");
    }

    /** Picks the day (today + days) with the date button's pop-up. */
    private static void pick(Activity a, int button, int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        a.findViewById(button).performClick();
        DatePickerPopWin w = (DatePickerPopWin) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        w.yearPicker.setValue(c.get(Calendar.YEAR));
        w.monthPicker.setValue(c.get(Calendar.MONTH) + 1);
        w.dayPicker.setValue(c.get(Calendar.DAY_OF_MONTH));
        w.confirmBtn.performClick();
    }

    @Test
    public void commissionDateFilter() throws Exception {
        team();
        // from today to today keeps today's rows (both ends inclusive, the end day as a whole)
        Activity o = Robolectric.buildActivity(OrderCommissionActivity.class).setup().get();
        waitRows(o, 2);
        pick(o, R.id.btn_start_date, 0);
        o.findViewById(R.id.btn_search).performClick();
        waitRows(o, 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCard() throws Exception {
        login("13800000001", "");
        final Activity q = fromMyTab(R.id.btn_action_5, MyQrCodeActivity.class);
        final ImageView qr = q.findViewById(R.id.iv_qr_code);
        waitFor(new Callable<Boolean>() {
            public Boolean call() { return qr.getDrawable() != null; }
        });
        View card = q.findViewById(R.id.layout_qr_code); // as the share draws it
        Bitmap drawn = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(drawn));
        assertEquals(Sp.getString("qrcode"), decode(drawn));
        assertShows(q, "二维码名片", "用户0001", Sp.getString("user_activation_key"));
        assertEquals(R.drawable.ic_head_default, shadowOf(((ImageView) q.findViewById(R.id.iv_user_img)).getDrawable()).getCreatedFromResId());
        q.findViewById(R.id.btn_share).performClick();
        waitForToast("分享成功");
    }
}
