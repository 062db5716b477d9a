/*
 * Robolectric tests of the My tab's settings screens. They edit the profile (avatar, name, sex and
 * birthday) and check the saved values and the served avatar. They also read and clear the cache
 * size, open the about and version pages, log out, and save with no new picture. The tests move
 * from screen to screen with open, which clicks a button and then builds the next activity from
 * the intent that click started.
 */
package com.rendador.dongqu.activity.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.rendador.dongqu.AppTestBase;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.X5WebView;
import com.rendador.dongqu.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SettingTest extends AppTestBase {

    /**
     * Robolectric records a started activity instead of launching it, so the target is built here
     * from started(from) and brought through setup. The click comes first so that the intent it
     * starts exists when started(from) is read.
     */
    private static <T extends Activity> ActivityController<T> open(Activity from, int button, Class<T> type) {
        waitFor(() -> from.findViewById(button) != null);
        from.findViewById(button).performClick();
        return Robolectric.buildActivity(type, started(from)).setup();
    }

    /** Taps the choice with this text in the dialog on top. */
    private static void choose(String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case.
        // The first match is tapped, and with no match get(0) throws.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** MainActivity on the My tab, as the app's screens open it ("page" 4). */
    private static MainActivity myTab() {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("page", 4)).setup().get();
    }

    @Test
    public void editProfile() throws Exception {
        login("13800000011", "");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("page", 4)).setup();
        ActivityController<SettingActivity> setting = open(main.get(), R.id.btn_setting, SettingActivity.class);
        InfoEditorActivity e = open(setting.get(), R.id.btn_action_1, InfoEditorActivity.class).get();
        // The picture is a blank 30×20 PNG put in the public DCIM folder before the avatar tap,
        // where the album choice below is expected to find it. Its bytes are compared at the end
        // with what the server serves.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        File picture = new File(dcim, "me.png");
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", picture);
        e.findViewById(R.id.iv_imageView).performClick();
        choose("相册");
        ((EditText) e.findViewById(R.id.et_name)).setText("小明");
        e.findViewById(R.id.btn_sex).performClick();
        choose("女");
        e.findViewById(R.id.btn_date).performClick();
        // The date picker is a pop-up window, not a dialog, so it is taken from the application
        // shadow's latest pop-up and its wheels are set directly. The values 1990, 5 and 20 should
        // come back on the settings screen as 1990.5.20.
        DatePickerPopWin date = (DatePickerPopWin) shadowOf(e.getApplication()).getLatestPopupWindow();
        date.yearPicker.setValue(1990);
        date.monthPicker.setValue(5);
        date.dayPicker.setValue(20);
        date.confirmBtn.performClick();
        e.findViewById(R.id.btn_submit).performClick();
        // The dialog is taken right after submit, while the avatar upload runs. The same dialog is
        // read again after the success toast to see its index at 100/100%.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("正在上传头像 ...", ((TextView) progress.findViewById(R.id.tv_content)).getText().toString());
        waitForToast("修改成功");
        assertEquals("100/100%", ((TextView) progress.findViewById(R.id.tv_index)).getText().toString());
        assertTrue(e.isFinishing());
        // The sex tapped as 女 is stored as "2"; infoEditorNoPicture stores 男 as "1".
        assertEquals("2", Sp.getString("sex"));
        String avatar = Sp.getString("avatar");
        // Downloads the stored avatar URL and expects exactly the bytes of the PNG written above.
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(avatar).build()).execute().body().bytes();
        assertArrayEquals(Files.readAllBytes(picture.toPath()), served);

        // The screens that were left behind are taken through stop, restart and resume, and then
        // must show the new name and birthday.
        setting.pause().stop().restart().resume();
        assertEquals("小明", text(setting.get(), R.id.tv_name));
        assertEquals("1990.5.20", text(setting.get(), R.id.tv_time));
        main.pause().stop().restart().resume();
        assertTrue(visibleTexts(main.get()).contains("小明"));
    }

    @Test
    public void settings() throws Exception {
        login("13800000012", "");
        MainActivity main = myTab();
        // Writing 3000 zero bytes to the cache directory gives the expected label: 3000 / 1024 =
        // 2.93, shown as 2.9KB. Clearing the cache then leaves 0.0B.
        try (FileOutputStream out = new FileOutputStream(new File(main.getCacheDir(), "page.tmp"))) {
            out.write(new byte[3000]);
        }
        SettingActivity s = open(main, R.id.btn_setting, SettingActivity.class).get();
        assertEquals("2.9KB", text(s, R.id.tv_clearCache));
        s.findViewById(R.id.btn_action_5).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0B", text(s, R.id.tv_clearCache));

        // The about page's URL is fetched outside the web view, and its HTML is checked for the
        // heading.
        X5WebView web = open(s, R.id.btn_action_3, AboutUsActivity.class).get().findViewById(R.id.x5WebView);
        String page = new OkHttpClient().newCall(new Request.Builder().url(web.getUrl()).build()).execute().body().string();
        assertTrue(page.contains("<h2>关于我们</h2>"));
        assertEquals("1.0", text(open(s, R.id.btn_action_4, VersionInfoActivity.class).get(), R.id.tv_version));

        // Logging out goes through a confirm dialog; after the confirm tap, the token must be gone
        // from Sp.
        s.findViewById(R.id.btn_exit_login).performClick();
        Dialog query = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出当前账号吗？", ((TextView) query.findViewById(R.id.tv_content)).getText().toString());
        query.findViewById(R.id.btn_confirm).performClick();
        assertNull(Sp.getString("token"));
        // A fresh MainActivity is built from the intent the logout started. Its My tab must show
        // the not-logged-in text and not the old user name.
        MainActivity out = Robolectric.buildActivity(MainActivity.class, started(s)).setup().get();
        out.findViewById(R.id.btn_my).performClick();
        waitFor(() -> visibleTexts(out).contains("未登录"));
        assertFalse(visibleTexts(out).contains("用户0012"));
    }

    /** Saving without a new picture sends only the fields. */
    @Test
    public void infoEditorNoPicture() throws Exception {
        login("13800000013", "");
        String avatar = Sp.getString("avatar");
        // The editor is built with no intent, yet it still shows the logged-in profile, whose sex
        // starts as 保密.
        InfoEditorActivity e = Robolectric.buildActivity(InfoEditorActivity.class).setup().get();
        assertEquals("保密", text(e, R.id.btn_sex));
        e.findViewById(R.id.btn_sex).performClick();
        choose("男");
        // Clears earlier toasts so that the wait below can only match the toast from this save.
        ShadowToast.reset();
        e.findViewById(R.id.btn_submit).performClick();
        waitForToast("修改成功");
        // Without a new picture, the latest dialog has no tv_index view, so no upload progress was
        // shown.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_index));
        assertEquals("1", Sp.getString("sex"));
        assertEquals(avatar, Sp.getString("avatar"));
    }
}
