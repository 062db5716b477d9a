/*
 * Base for the app's screens: as a click listener it finishes the screen when the view with id
 * btn_back is tapped, it sets the title bar's tv_title, it keeps one toast at a time, and it
 * checks mobile numbers.
 */
package com.rendador.dongqu.activity.base;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rendador.dongqu.R;

import java.util.regex.Pattern;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private Toast toast;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    /**
     * 标题栏标题
     */
    public void setTitle(String title) {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(title);
    }

    public void showShortToast(String message) {
        if (toast != null) {
            // Cancelling the previous toast makes a new message replace it at once instead of
            // waiting behind it.
            toast.cancel();
        }
        toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 11 digits, starting with 1 and then 3-9
     */
    public boolean isMobile(String mobile) {
        return Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }
}
