/*
 * Wraps the address picker in its own dialog with a second style. The Builder's create builds the
 * dialog and looks up the picker, which stays public so the caller can configure it; show and
 * cancel call the dialog made by create and throw NullPointerException before it.
 */
package com.rendador.dongqu.widget;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;

import com.rendador.dongqu.R;
import com.ywp.addresspickerlib.AddressPickerView;

/**
 * A dialog at the bottom holding the province / city / district picker.
 */
public class MyAddressPickView extends AppCompatDialog {

    public MyAddressPickView(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private Context context;
        private MyAddressPickView dialog;
        /**
         * Null until create runs; each call to create replaces it with the picker of a new dialog.
         */
        public AddressPickerView pickerView;

        public Builder(Context context) {
            this.context = context;
        }

        public void show() {
            dialog.show();
        }

        public void cancel() {
            dialog.cancel();
        }

        public void create() {
            // Uses dialog_style2, not the dialog_style used by the Query and Progress dialogs.
            dialog = new MyAddressPickView(context, R.style.dialog_style2);
            dialog.setContentView(R.layout.dialog_address_picker);
            pickerView = dialog.findViewById(R.id.pickerView);
        }
    }
}
