/*
 * Builds two ready-styled dialogs from layouts: Query, with a title, content and confirm and
 * cancel buttons, and Progress, with a title, content, a percentage text and a progress bar. In
 * each holder create must run first, since it builds the dialog and looks up the views, and show,
 * cancel and setCancelable all call the dialog that create made, throwing NullPointerException
 * before it. The views are public fields so callers can set texts, listeners and progress after
 * create.
 */
package com.rendador.dongqu.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rendador.dongqu.R;

public class Dialog extends AppCompatDialog {

    public Dialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * A question with confirm and cancel. Cancel closes the dialog unless a caller sets its own
     * listener on btn_cancel.
     */
    public static class Query {

        private Context context;
        private Dialog dialog;
        /**
         * Null until create runs, and replaced by each later call to create.
         */
        public TextView tv_title, tv_content;
        public View btn_confirm, btn_cancel;

        public Query(Context context) {
            this.context = context;
        }

        public void show() {
            dialog.show();
        }

        public void cancel() {
            dialog.cancel();
        }

        public void setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
        }

        /**
         * Each call makes a new dialog and new views, so listeners and texts set on the old views
         * do not carry over.
         */
        public void create() {
            dialog = new Dialog(context, R.style.dialog_style);
            dialog.setContentView(R.layout.dialog_query);
            tv_title = dialog.findViewById(R.id.tv_title);
            tv_content = dialog.findViewById(R.id.tv_content);
            btn_confirm = dialog.findViewById(R.id.btn_confirm);
            btn_cancel = dialog.findViewById(R.id.btn_cancel);
            // Set here, before the caller can touch btn_cancel, so a listener the caller sets
            // afterwards replaces this one.
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
        }
    }

    /**
     * A progress bar with a title, a text and the percentage (tv_index).
     */
    public static class Progress {

        private Context context;
        private Dialog dialog;
        /**
         * Null until create runs; callers set the bar's value and the percentage text themselves,
         * as nothing here links the two.
         */
        public TextView tv_title, tv_content, tv_index;
        public ProgressBar progress;

        public Progress(Context context) {
            this.context = context;
        }

        public void show() {
            dialog.show();
        }

        public void cancel() {
            dialog.cancel();
        }

        public void setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
        }

        /**
         * Unlike Query, no listener is set, so the dialog closes only through cancel or, if
         * cancelable, the usual back and outside touches.
         */
        public void create() {
            dialog = new Dialog(context, R.style.dialog_style);
            dialog.setContentView(R.layout.dialog_progress);
            tv_title = dialog.findViewById(R.id.tv_title);
            tv_content = dialog.findViewById(R.id.tv_content);
            tv_index = dialog.findViewById(R.id.tv_index);
            progress = dialog.findViewById(R.id.progress);
        }
    }
}
