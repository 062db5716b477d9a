package com.rendador.dongqu;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.rendador.dongqu.activity.BootPageActivity;
import com.rendador.dongqu.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as its host does it (README: `mvn -q test -Dtest=Start`): launches
 * BootPageActivity with the backend stand-in running, waits out the splash, opens the MainActivity
 * it starts and prints what the home tab shows. Left out of the plain test run.
 */
public class Start extends AppTestBase {

    @Test
    public void start() {
        final BootPageActivity boot = Robolectric.buildActivity(BootPageActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return boot.isFinishing();
            }
        });
        Intent next = shadowOf(boot).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        final RecyclerView goods = main.get().findViewById(R.id.recyclerView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return goods.getAdapter() != null && goods.getAdapter().getItemCount() > 0;
            }
        });
        System.out.println("---- MainActivity, home tab ----");
        for (String text : visibleTexts(main.get())) System.out.println(text);
    }
}
