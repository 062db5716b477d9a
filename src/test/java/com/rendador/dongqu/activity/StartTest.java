/*
 * Robolectric tests of the app's start. They cover BootPageActivity's countdown, its skip label
 * and the decision between its cached and freshly fetched boot picture. They also cover
 * MainActivity's tab switching and the login dialog that guards the cart tab and one My-tab
 * action. boot() starts a fresh splash and returns once its countdown label shows. shown() lets
 * fragment changes run and returns the single visible fragment.
 */
package com.rendador.dongqu.activity;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendador.dongqu.AppTestBase;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.fragment.ExploreFragment;
import com.rendador.dongqu.activity.fragment.HomeFragment;
import com.rendador.dongqu.activity.fragment.MarketFragment;
import com.rendador.dongqu.activity.fragment.MyFragment;
import com.rendador.dongqu.activity.fragment.ShoppingCartFragment;
import com.rendador.dongqu.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    /** The splash waits 500 ms for the server; one call first, so a cold JVM does not miss it. */
    private static BootPageActivity boot() throws Exception {
        post("/api/home/Index/get_img", "type", "2");
        BootPageActivity boot = Robolectric.buildActivity(BootPageActivity.class).setup().get();
        TextView time = boot.findViewById(R.id.tv_down_time);
        // The label starts with 跳过( once the countdown runs, so this returns as soon as the
        // countdown has begun.
        waitFor(() -> time.getText().toString().startsWith("跳过("));
        return boot;
    }

    private static int shownWidth(Activity boot) {
        ImageView image = boot.findViewById(R.id.iv_image);
        // The width of the bitmap on screen. It tells the fetched picture (48 wide in these tests)
        // from the 7-pixel one written into the cache below.
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void splashCountsDownThenSkip() throws Exception {
        BootPageActivity boot = boot();
        TextView time = boot.findViewById(R.id.tv_down_time);
        // The countdown must reach its 2 s label before the picture and its saved copy are
        // checked.
        waitFor(() -> time.getText().toString().equals("跳过(2s)"));
        assertEquals(48, shownWidth(boot));
        assertTrue(new File(boot.getFilesDir(), "boot.png").exists());
        // started waits until the countdown ends and MainActivity is started without any tap.
        assertEquals(MainActivity.class.getName(), started(boot).getComponent().getClassName());
        assertTrue(boot.isFinishing());

        BootPageActivity again = boot();
        again.findViewById(R.id.tv_down_time).performClick();
        assertTrue(again.isFinishing());
        // A tap on the label skips at once: the splash is finishing and MainActivity is already
        // started.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // Three more seconds on the looper start nothing further, so a skip also stops the
        // countdown from starting MainActivity a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    /** Same name and the file there: the cached file is shown; otherwise the picture is fetched again. */
    @Test
    public void bootPictureCacheDecision() throws Exception {
        File file = new File(boot().getFilesDir(), "boot.png");
        // Overwrites the cached picture with a 7×7 image, so the next boot's width shows which
        // source it used.
        ImageIO.write(new BufferedImage(7, 7, BufferedImage.TYPE_INT_RGB), "png", file);
        // The stored name and the file agree, so the cached 7-pixel file is shown.
        assertEquals(7, shownWidth(boot()));
        Sp.put("boot_page", "old.png");
        // A different stored name makes the splash fetch the picture again (48 wide) and store the
        // name anew.
        assertEquals(48, shownWidth(boot()));
        assertEquals("boot.png", Sp.getString("boot_page"));
        file.delete();
        // The name matches but the file is gone, so the picture is fetched again.
        assertEquals(48, shownWidth(boot()));
    }

    private static Fragment shown(MainActivity main) {
        waitFor(() -> true);
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                // Fails if two fragments are visible at once; returns null when none is visible.
                assertNull(visible);
                visible = f;
            }
        }
        return visible;
    }

    private static void askedToLogIn(MainActivity main) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您还未登录", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // The confirm button dismisses the dialog and opens LoginActivity from main.
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void tabsAndLoginGuard() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(main) instanceof HomeFragment);
        main.findViewById(R.id.btn_market).performClick();
        assertTrue(shown(main) instanceof MarketFragment);
        assertTrue(main.findViewById(R.id.tv_market).isSelected());
        assertFalse(main.findViewById(R.id.tv_home).isSelected());
        main.findViewById(R.id.btn_distribution).performClick();
        assertTrue(shown(main) instanceof ExploreFragment);
        main.findViewById(R.id.btn_my).performClick();
        assertTrue(shown(main) instanceof MyFragment);
        main.findViewById(R.id.btn_shopping_cart).performClick();
        askedToLogIn(main);
        // A refused tap leaves the previous tab, My, on screen.
        assertTrue(shown(main) instanceof MyFragment);
        main.findViewById(R.id.btn_action_1).performClick();
        askedToLogIn(main);
        main.findViewById(R.id.btn_home).performClick();
        assertTrue(shown(main) instanceof HomeFragment);

        // login only puts the token and user fields into Sp, with no screen involved. The guard
        // reads them at tap time, so the next cart tap goes through.
        login("13800000001", "");
        main.findViewById(R.id.btn_shopping_cart).performClick();
        assertTrue(shown(main) instanceof ShoppingCartFragment);
        assertTrue(main.findViewById(R.id.tv_shopping_cart).isSelected());
        assertFalse(main.findViewById(R.id.tv_home).isSelected());
    }
}
