/*
 * Covers the customer service screen reached from the My tab (its question list, a question's
 * details and its feedback page) and the separate feedback screen under settings. It borrows
 * DistributionTest's helpers for opening from the My tab, waiting for rows and checking texts. It
 * also shows that the feedback page asks a logged-out person to log in before sending.
 */
package com.rendador.dongqu.activity.my;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.rendador.dongqu.AppTestBase;
import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.rendador.dongqu.activity.distribution.DistributionTest.assertShows;
import static com.rendador.dongqu.activity.distribution.DistributionTest.fromMyTab;
import static com.rendador.dongqu.activity.distribution.DistributionTest.waitRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServiceTest extends AppTestBase {

    @Test
    public void service() throws Exception {
        login("13800000001", "");
        Activity s = fromMyTab(R.id.btn_action_8, ServiceActivity.class);
        // Waits for all four questions to load before reading them.
        waitRows(s, 4);
        assertShows(s, "多久发货？", "运费怎么算？", "如何申请退款？", "返现什么时候到账？");
        android.support.v7.widget.RecyclerView rv = s.findViewById(R.id.recyclerView);
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.onClick).performClick();
        assertShows(next(s, ServiceDetailsActivity.class), "答疑详情", "运费怎么算？", "每单运费10元，商品满199元免运费。");
        // The second radio button moves the pager to the feedback page, whose submit sends and
        // closes the activity.
        s.findViewById(R.id.radioButton2).performClick();
        assertEquals(1, ((ViewPager) s.findViewById(R.id.viewPager)).getCurrentItem());
        ((EditText) s.findViewById(R.id.et_input)).setText("希望多上些白葡萄酒");
        ((EditText) s.findViewById(R.id.et_mobile)).setText("13900000000");
        s.findViewById(R.id.btn_submit).performClick();
        waitForToast("提交成功");
        assertTrue(s.isFinishing());
    }

    @Test
    public void feedbackFromSettings() throws Exception {
        login("13800000001", "");
        Activity set = fromMyTab(R.id.btn_setting, SettingActivity.class);
        set.findViewById(R.id.btn_action_6).performClick();
        Activity f = next(set, FeedbackActivity.class);
        EditText input = f.findViewById(R.id.et_input), mobile = f.findViewById(R.id.et_mobile);
        // Checks run in this order and their toasts are read without waiting: empty content, empty
        // contact, then a ten-digit contact.
        String[][] steps = {{"", "", "请输入反馈内容"}, {"包装破了", "", "请输入联系方式"}, {"包装破了", "1390000000", "联系方式输入有误"}};
        for (String[] step : steps) {
            input.setText(step[0]);
            mobile.setText(step[1]);
            f.findViewById(R.id.btn_submit).performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        // An eleven-digit contact passes the checks and the feedback is accepted.
        mobile.setText("13900000000");
        f.findViewById(R.id.btn_submit).performClick();
        waitForToast("提交成功");
        assertTrue(f.isFinishing());
    }

    @Test
    public void feedbackTabLoggedOutAsksToLogIn() {
        // No login here, so submit opens the login dialog instead of sending.
        Activity s = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        s.findViewById(R.id.btn_submit).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("您还未登录", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        // Confirming that dialog starts LoginActivity.
        d.findViewById(R.id.btn_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }
}
