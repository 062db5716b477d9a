/*
 * An AppCompatDialog subclass, used by two builder-style helpers that each own one instance styled
 * with dialog_style2. In both helpers, create() must run before show(), cancel() or
 * setCancelable(), because those calls delegate to the dialog field that create() assigns and that
 * field is null before then. BankCardPicker also needs setBean before create(), because create()
 * passes the bean at that moment to BankCardAdapter. After create(), PayPicker exposes its two
 * payment button layouts as public fields so the caller can attach click handlers.
 */
package com.rendador.dongqu.activity.my.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.my.adapter.BankCardAdapter;
import com.rendador.dongqu.activity.my.bean.BankCardBean;

public class Dialog extends AppCompatDialog {


    public Dialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class BankCardPicker {

        private Context context;
        private Dialog dialog;
        private RecyclerView recyclerView;
        private BankCardAdapter adapter;
        /**
         * Public and settable through setTv_name, so code holding the picker can give it a
         * TextView to work with.
         */
        public TextView tv_name;
        private BankCardBean bean;

        public void setBean(BankCardBean bean) {
            this.bean = bean;
        }

        public void setTv_name(TextView tv_name) {
            this.tv_name = tv_name;
        }

        public BankCardPicker(Context context) {
            this.context = context;
        }


        public void show() {
            dialog.show();
        }

        public void cancel() {
            dialog.cancel();
        }

        public void create() {
            // Each call builds a new Dialog and adapter, replacing any earlier ones held by this
            // picker.
            dialog = new Dialog(context, R.style.dialog_style2);
            dialog.setContentView(R.layout.dialog_bank_card_picker);
            recyclerView = dialog.findViewById(R.id.recyclerView);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager manager = new LinearLayoutManager(this.context);
            manager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(manager);
            // The adapter receives the bean as set at this point plus the picker itself. A later
            // setBean does not reach the list unless create() runs again.
            recyclerView.setAdapter(this.adapter = new BankCardAdapter(this.bean, this));
        }
    }

    public static class PayPicker {

        private Context context;
        private Dialog dialog;
        public LinearLayout aliPay, wxPay;

        public PayPicker(Context context) {
            this.context = context;
        }


        public void show() {
            dialog.show();
        }

        public void cancel() {
            dialog.cancel();
        }

        /**
         * Delegates to the dialog, so it only works after create().
         */
        public void setCancelable(boolean cancelable){
            dialog.setCancelable(cancelable);
        }

        public void create() {
            this.dialog = new Dialog(context, R.style.dialog_style2);
            this.dialog.setContentView(R.layout.dialog_pay_picker);
            // Valid only after create(); until then both fields are null, and callers set their
            // click listeners on them.
            aliPay = this.dialog.findViewById(R.id.btn_ali_pay);
            wxPay = this.dialog.findViewById(R.id.btn_wx_pay);
        }
    }
}
