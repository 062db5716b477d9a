/*
 * Helpers for the shop tests on top of AppTestBase. They open MainActivity on a tab, find a tab's
 * fragment view, tap and count list rows, and fill fields and the address form. They also read the
 * latest dialog or the HTML a web view was given. Waiting between steps is left to AppTestBase's
 * waitFor and row.
 */
package com.rendador.dongqu.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.webkit.WebView;
import android.widget.TextView;

import com.rendador.dongqu.AppTestBase;
import com.rendador.dongqu.R;
import com.rendador.dongqu.X5WebView;
import com.ywp.addresspickerlib.AddressPickerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

public abstract class ShopTestBase extends AppTestBase {

    protected static MainActivity main(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tab).performClick();
        return main;
    }

    protected static View tab(MainActivity main, Class<?> type) {
        // An always-true condition makes waitFor idle the main looper once, so the fragment
        // changes from a tab click have run before the fragments are listed.
        waitFor(() -> true);
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView();
        throw new AssertionError(type);
    }

    protected static void tapRow(RecyclerView list, int i) {
        row(list, i).findViewById(R.id.onClick).performClick();
    }

    protected static int rows(RecyclerView list) {
        // Counts 0 while no adapter is set, so it can be polled before any data arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    protected static void type(Activity activity, int id, String text) {
        // A null text leaves the field unchanged; fill relies on this for fields it leaves as they
        // are.
        if (text != null) ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** A finger pulls down and lets go; the spinner's animation ends (Robolectric draws no frames). */
    protected static void pull(SwipeRefreshLayout layout) throws Exception {
        // y picks the action: 0 gives ACTION_DOWN (0), a positive y ACTION_MOVE (2) and a negative
        // y ACTION_UP (1), each at height abs(y). So the finger goes down at 0, moves through 50
        // and 800 to 1600, and lifts there.
        for (int y : new int[]{0, 50, 800, 1600, -1600}) // down, moves, up
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 0 ? 0 : y < 0 ? 1 : 2, 9, Math.abs(y), 0));
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        end.invoke(layout.getChildAt(layout.getChildCount() - 1));
    }

    /** Fills the address form (null, -1: left as is) and saves. */
    protected static void fill(Activity add, String mobile, String user, int province, String details) {
        type(add, R.id.et_mobile, mobile);
        type(add, R.id.et_user, user);
        type(add, R.id.et_details_address, details);
        // province is an index into the province column of the picker, which shows in the latest
        // dialog.
        if (province >= 0) {
            add.findViewById(R.id.btn_select).performClick();
            AddressPickerView picker = dialog().findViewById(R.id.pickerView);
            picker.provincePicker.setValue(province);
            picker.sureBtn.performClick();
        }
        add.findViewById(R.id.btn_submit).performClick();
    }

    protected static String html(Activity activity, int id) {
        WebView web = (WebView) ((X5WebView) activity.findViewById(id)).getView();
        // Gives an empty string until data has been loaded, so callers can poll contains() without
        // a null check.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
