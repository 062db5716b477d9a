/*
 * Lists the goods of an order-confirmation response in a RecyclerView, one row per entry of
 * bean.getData().getInfo(). The bean is held for the adapter's whole life, and both the row count
 * and each bound row read that same list, so it must stay non-null while rows are shown. Each row
 * shows read-only text and a cover image, and each row's container gets this adapter as its click
 * listener.
 */
package com.rendador.dongqu.activity.shopping_cart.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.shopping_cart.bean.ConfirmOrderBean;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> implements View.OnClickListener {
    private ConfirmOrderBean bean;

    public OrderAdapter(ConfirmOrderBean bean) {
        this.bean = bean;
    }

    @Override
    public int getItemCount() {
        // The row count comes straight from the info list, so a null data or info object throws
        // NullPointerException here.
        return bean.getData().getInfo().size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_confirm_order, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // All rows share this one listener, whose handler dispatches on the clicked view's id.
        holder.onClick.setOnClickListener(this);
        holder.tv_name.setText(bean.getData().getInfo().get(position).getGoods_name());
        holder.tv_aroma.setText(bean.getData().getInfo().get(position).getAroma());
        holder.tv_total.setText(bean.getData().getInfo().get(position).getNum());
        holder.tv_money.setText(bean.getData().getInfo().get(position).getPresent_price());
        holder.tv_series.setText(bean.getData().getInfo().get(position).getSeries());
        // The image load is queued on the view's message queue so it runs after binding returns.
        // The position is captured, so it loads the cover of the entry at the position bound at
        // that time.
        holder.imageView.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(holder.itemView.getContext()).load(bean.getData().getInfo().get(position).getCover()).into(holder.imageView);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView tv_name, tv_money, tv_aroma, tv_series, tv_total;
        private LinearLayout onClick;

        /**
         * Looks up each child view once per inflated row so recycled rows can be rebound without
         * searching again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            onClick = itemView.findViewById(R.id.onClick);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_total = itemView.findViewById(R.id.tv_total);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_aroma = itemView.findViewById(R.id.tv_aroma);
            tv_series = itemView.findViewById(R.id.tv_series);
            imageView = itemView.findViewById(R.id.iv_image);
        }
    }
}
