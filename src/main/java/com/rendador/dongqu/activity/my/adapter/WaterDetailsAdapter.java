/*
 * Lists the entries of WaterDetailsBean's data list in a RecyclerView, inflating one
 * item_water_details row per entry. Each row copies six string fields from the entry's getters
 * into TextViews looked up once per holder.
 */
package com.rendador.dongqu.activity.my.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.my.bean.WaterDetailsBean;

public class WaterDetailsAdapter extends RecyclerView.Adapter<WaterDetailsAdapter.ViewHolder> {


    /**
     * Kept by reference, so the count and the rows reflect the bean's nested list at the moment
     * the RecyclerView queries it.
     */
    private WaterDetailsBean bean;

    public WaterDetailsAdapter(WaterDetailsBean bean) {
        this.bean = bean;
    }

    @Override
    public int getItemCount() {
        // Walks getData().getList() on every call, so a bean whose data or list is null makes this
        // throw a NullPointerException.
        return bean.getData().getList().size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_water_details,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The entry is fetched again for each field; the values are passed unchanged, so
        // formatting must already be done in the bean.
        holder.tv_name.setText(this.bean.getData().getList().get(position).getUser_nickname());
        holder.tv_time.setText(this.bean.getData().getList().get(position).getCreate_time());
        holder.tv_not_cash_back.setText(this.bean.getData().getList().get(position).getUndrawn());
        holder.tv_undrawn.setText(this.bean.getData().getList().get(position).getUndrawn());
        holder.tv_withdraw.setText(this.bean.getData().getList().get(position).getWithdraw());
        holder.tv_total_amount.setText(this.bean.getData().getList().get(position).getAmount());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_not_cash_back;
        private TextView tv_undrawn;
        private TextView tv_withdraw;
        private TextView tv_total_amount;

        /**
         * Views are found here once per holder, so binding a recycled row only calls setText.
         */
        public ViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_time = view.findViewById(R.id.tv_time);
            tv_not_cash_back = view.findViewById(R.id.tv_not_cash_back);
            tv_undrawn = view.findViewById(R.id.tv_undrawn);
            tv_withdraw = view.findViewById(R.id.tv_withdraw);
            tv_total_amount = view.findViewById(R.id.tv_total_amount);
        }
    }
}
