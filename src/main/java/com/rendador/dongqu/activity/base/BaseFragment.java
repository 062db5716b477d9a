/*
 * Base for fragments, giving them an empty click handler to override, short and long toasts that
 * replace one another, and a static helper that hides the soft keyboard.
 */
package com.rendador.dongqu.activity.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Last toast shown, cancelled before a new one is made so messages do not queue up.
     */
    private Toast toast;

    @Override
    public void onClick(View v) {
        
    }

    public void showShortToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showLongToast(String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 隐藏软键盘
     * */
    public static void hideKeyboard(View v) {
        // Uses only the view's context and window token, so any attached view in the target window
        // works.
        InputMethodManager inputMethodManager = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager!=null&&inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
        }
    }
}
