/*
 * Exercises password login, SMS-code login, registration and WeChat binding on the login screens;
 * each test builds the activity itself and reads results from toasts, started intents and the Sp
 * store. Accounts made through the base class login are cleared from Sp, so the screen starts
 * logged out. Codes come from the test server's record of the last SMS sent to a mobile. The
 * field-check tests reuse one activity and overwrite every field per case, so each toast depends
 * only on its own row.
 */
package com.rendador.dongqu.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.rendador.dongqu.AppTestBase;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    private static LoginActivity page() {
        // setup takes the activity through create, start and resume, so its views exist and
        // respond to clicks.
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the view and answers the toast it brings, waiting for the server when it asks one. */
    private static String toastOf(Activity a, int id) {
        // Clearing first keeps a toast from an earlier tap from ending the wait at once.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private static void opensMain(Activity a, String mobile) {
        // Besides starting MainActivity, a successful login leaves the mobile, a token and a
        // six-character activation key in Sp.
        assertEquals(MainActivity.class.getName(), started(a).getComponent().getClassName());
        assertEquals(mobile, Sp.getString("mobile"));
        assertNotNull(Sp.getString("token"));
        assertEquals(6, Sp.getString("user_activation_key").length());
    }

    @Test
    public void register() throws Exception {
        login("13900000000", "");
        String inviter = Sp.getString("user_activation_key");
        // login stored the inviter's session; clearing it makes the page act as a new person.
        Sp.clear();
        LoginActivity a = page();
        a.findViewById(R.id.radioButton2).performClick();
        ViewPager pager = a.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        type(a, R.id.et_referrer, inviter);
        // Seven digits fail the length check on both buttons.
        type(a, R.id.et_register_mobile, "1380000");
        assertEquals("请输入11位的手机号码", toastOf(a, R.id.btn_register_send));
        assertEquals("请输入11位的手机号码", toastOf(a, R.id.btn_register));
        type(a, R.id.et_register_mobile, "13800000002");
        type(a, R.id.et_register_pass, "secret7");
        assertEquals("验证码发送成功", toastOf(a, R.id.btn_register_send));
        TextView send = a.findViewById(R.id.btn_register_send);
        // Either value is accepted because the countdown may already have ticked once.
        assertTrue(send.getText().toString().matches("60s|59s"));
        assertFalse(send.isClickable());
        type(a, R.id.et_register_code, server.lastCode("13800000002"));
        assertEquals("注册成功", toastOf(a, R.id.btn_register));
        // Success moves back to the login page with the new mobile and password filled in.
        assertEquals(0, pager.getCurrentItem());
        assertEquals("13800000002", text(a, R.id.et_login_mobile));
        assertEquals("secret7", text(a, R.id.et_login_pass));
        // Moving the main looper's clock on by 60 seconds runs out the countdown, which restores
        // the label and clickability.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("发送验证码", send.getText().toString());
        assertTrue(send.isClickable());
    }

    @Test
    public void passwordLogin() throws Exception {
        login("13800000003", "");
        Sp.clear();
        LoginActivity a = page();
        type(a, R.id.et_login_mobile, "13800000003");
        type(a, R.id.et_login_pass, "654321");
        // A wrong password is refused and stores no token; an account made by login logs in with
        // 123456.
        assertEquals("账号或密码错误", toastOf(a, R.id.btn_submit));
        assertNull(Sp.getString("token"));
        type(a, R.id.et_login_pass, "123456");
        a.findViewById(R.id.btn_submit).performClick();
        opensMain(a, "13800000003");
        assertEquals("1", Sp.getString("grade"));
    }

    @Test
    public void smsCodeLogin() throws Exception {
        login("13800000004", "");
        Sp.clear();
        LoginActivity a = page();
        type(a, R.id.et_login_mobile, "13800000004");
        assertEquals("验证码发送成功", toastOf(a, R.id.btn_login_send));
        // Sending a code turns the password field into the code field, as its hint shows.
        assertEquals("请输入验证码", ((EditText) a.findViewById(R.id.et_login_pass)).getHint().toString());
        type(a, R.id.et_login_pass, server.lastCode("13800000004"));
        a.findViewById(R.id.btn_submit).performClick();
        opensMain(a, "13800000004");
    }

    @Test
    public void weChatLoginBindsThenGetsIn() {
        LoginActivity a = page();
        a.findViewById(R.id.btn_wx_login).performClick();
        Intent bind = started(a);
        assertEquals(WxLoginActivity.class.getName(), bind.getComponent().getClassName());
        WxLoginActivity w = Robolectric.buildActivity(WxLoginActivity.class, bind).setup().get();
        type(w, R.id.et_mobile, "13800000005");
        assertEquals("验证码发送成功", toastOf(w, R.id.btn_send));
        type(w, R.id.et_code, server.lastCode("13800000005"));
        assertEquals("绑定成功，请重新登录", toastOf(w, R.id.btn_submit));
        assertTrue(w.isFinishing());
        // Once the mobile is bound, the same button goes straight to MainActivity.
        a.findViewById(R.id.btn_wx_login).performClick();
        opensMain(a, "13800000005");
    }

    /** Register's field checks, in their order, then the server's refusal shown as it comes. */
    @Test
    public void registerChecks() {
        LoginActivity a = page();
        // Rows follow the order of the checks: a two-character referrer fails first even with
        // every other field valid. Only the last row passes every local check, and the server then
        // refuses its code.
        String[][] cases = {
                {"12", "13800000006", "123456", "1", "请输入6位推荐码"},
                {"", "", "123456", "1", "请输入手机号码"},
                {"", "12800000006", "123456", "1", "手机号码格式错误"},
                {"", "13800000006", "12345", "1", "密码长度错误，长度必须大于5位"},
                {"", "13800000006", "123456", "", "请输入验证码"},
                {"", "13800000006", "123456", "1", "验证码错误"}};
        for (String[] c : cases) {
            type(a, R.id.et_referrer, c[0]);
            type(a, R.id.et_register_mobile, c[1]);
            type(a, R.id.et_register_pass, c[2]);
            type(a, R.id.et_register_code, c[3]);
            assertEquals(c[4], toastOf(a, R.id.btn_register));
        }
    }

    /** Log-in and WeChat binding checks: empty fields, a mobile not registered, a wrong code. */
    @Test
    public void loginAndBindChecks() {
        LoginActivity a = page();
        String[][] cases = {
                {"", "123456", "请输入手机号码"},
                {"13800000007", "", "请输入密码"}};
        for (String[] c : cases) {
            type(a, R.id.et_login_mobile, c[0]);
            type(a, R.id.et_login_pass, c[1]);
            assertEquals(c[2], toastOf(a, R.id.btn_submit));
        }
        // The mobile left from the last case has no account, so sending a code is refused and the
        // field keeps its password hint.
        assertEquals("该手机号未注册", toastOf(a, R.id.btn_login_send));
        assertEquals("请输入密码", ((EditText) a.findViewById(R.id.et_login_pass)).getHint().toString());

        // Built directly with a uid extra, not through the login button.
        WxLoginActivity w = Robolectric.buildActivity(WxLoginActivity.class,
                new Intent().putExtra("uid", "wx-1")).setup().get();
        assertEquals("请输入手机号码", toastOf(w, R.id.btn_send));
        type(w, R.id.et_mobile, "13800000007");
        assertEquals("请输入验证码", toastOf(w, R.id.btn_submit));
        type(w, R.id.et_code, "1");
        assertEquals("验证码错误", toastOf(w, R.id.btn_submit));
        // A refused code leaves the bind screen open.
        assertFalse(w.isFinishing());
    }
}
