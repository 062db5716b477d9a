// Stand-in for the album browser library (com.lbq.album.browser), which no registry serves:
// its small dialogs; Pick offers two choices (camera and albums by default).
package com.lbq.album.browser.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AppCompatDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Dialog extends AppCompatDialog {

    public Dialog(Context context) {
        super(context);
    }

    public static class Pick {

        private Context context;
        private Dialog dialog;
        public TextView camera, albums;

        public Pick(Context context) {
            this.context = context;
        }

        public void show() {
            dialog.show();
        }

        public void cancel() {
            dialog.cancel();
        }

        public void create() {
            dialog = new Dialog(context);
            dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            camera = item("拍照");
            albums = item("相册");
            layout.addView(camera, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.addView(albums, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);
        }

        private TextView item(String text) {
            TextView view = new TextView(context);
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            view.setPadding(pad, pad, pad, pad);
            view.setGravity(Gravity.CENTER);
            view.setText(text);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.setTextColor(Color.BLACK);
            return view;
        }
    }
}
