package com.rendador.dongqu;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: starts the backend stand-in (one per JVM), resets its state before each
 * test, and waits for the app's answers the way a person does, by letting the main looper run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ShopServer server;

    @Before
    public void startServer() {
        server = ShopServer.start();
        server.reset();
        Sp.clear();
    }

    /**
     * Registers the mobile (password "123456", inviter code as given, may be "") and logs it in
     * against the stand-in, keeping the token and user fields in Sp as LoginActivity does.
     */
    protected void login(String mobile, String inviter) throws Exception {
        post("/api/home/Public/send", "mobile", mobile, "type", "1");
        post("/api/home/Public/register", "mobile", mobile, "type", "1", "password", "123456",
                "code", server.lastCode(mobile), "wxid", "", "user_activation_key", inviter);
        JSONObject data = post("/api/home/Public/login", "mobile", mobile, "type", "1", "password", "123456")
                .getJSONObject("data");
        Sp.put("token", data.getString("token"));
        JSONObject user = data.getJSONObject("user");
        for (Iterator<String> keys = user.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Sp.put(key, user.getString(key));
        }
    }

    /** A form POST to the stand-in, with the logged-in token if any; answers the JSON. */
    protected static JSONObject post(String path, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < params.length; i += 2) form.add(params[i], params[i + 1]);
        Request.Builder request = new Request.Builder().url("https://shop.example:807" + path).post(form.build());
        if (Sp.getString("token") != null) request.header("xx-token", Sp.getString("token"));
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return new JSONObject(response.body().string());
        }
    }

    /**
     * Runs the main looper, its clock moving on as the real one does, until the condition holds,
     * for at most 10 s.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the latest toast says the text. */
    public static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits for the activity to start another one and answers its intent. */
    public static Intent started(final Activity activity) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the activity to start another one, which must be of class c; sets it up. */
    public static <T extends Activity> ActivityController<T> started(Activity from, Class<T> c) {
        Intent intent = started(from);
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup();
    }

    public static <T extends Activity> T next(Activity from, Class<T> c) {
        return started(from, c).get();
    }

    /** Waits for the started screen to finish; hands its result back. */
    public static void result(Activity from, final Activity started) {
        waitFor(started::isFinishing);
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
    }

    /** Waits for row i; lays the list out if the screen has not yet; gives the row. */
    public static View row(final RecyclerView list, final int i) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > i);
        if (list.findViewHolderForAdapterPosition(i) == null) {
            int spec = View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY);
            list.measure(spec, spec);
            list.layout(0, 0, 8000, 8000);
        }
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The text of the view with this id. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The texts a person sees on the screen, in layout order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }
}
