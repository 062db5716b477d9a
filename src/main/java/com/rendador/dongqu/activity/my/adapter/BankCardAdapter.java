/*
 * Lists bank names from a BankCardBean inside a Dialog.BankCardPicker. Tapping a row copies its
 * bank name into the picker's tv_name and closes the picker, so the chosen name stays on screen
 * after the list is gone.
 */
package com.rendador.dongqu.activity.my.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.my.bean.BankCardBean;
import com.rendador.dongqu.activity.my.dialog.Dialog;

public class BankCardAdapter extends RecyclerView.Adapter<BankCardAdapter.ViewHolder> {
    /**
     * The row count is getData().size(), so getData() must not return null.
     */
    private BankCardBean bean;
    private Dialog.BankCardPicker dialog;

    public BankCardAdapter(BankCardBean bean, Dialog.BankCardPicker dialog) {
        this.bean = bean;
        this.dialog = dialog;
    }

    @Override
    public int getItemCount() {
        return bean.getData().size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_bank_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.tv_name.setText(bean.getData().get(position).getBank_name());
        holder.onClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the name is written back; the picker keeps no other record of which row was
                // chosen.
                dialog.tv_name.setText(bean.getData().get(position).getBank_name());
                dialog.cancel();
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout onClick;
        private TextView tv_name;

        public ViewHolder(@NonNull View view) {
            super(view);
            onClick = view.findViewById(R.id.onClick);
            tv_name = view.findViewById(R.id.tv_name);
        }
    }
}
