/*
 * Lists the goods in one order's details, one row per entry of bean.getData().getInfo(), showing
 * cover, name, aroma, series, price and quantity. Tapping a row's clickable area opens
 * MarketDetailsActivity for that product, passing its name as title and its goods id as id.
 */
package com.rendador.dongqu.activity.my.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.market.MarketDetailsActivity;
import com.rendador.dongqu.activity.my.bean.OrderDetailsBean;

public class OrderDetailsAdapter extends RecyclerView.Adapter<OrderDetailsAdapter.ViewHolder> {

    /**
     * Read on every count, bind and tap; the adapter keeps no copy of its own.
     */
    private OrderDetailsBean bean;

    public OrderDetailsAdapter(OrderDetailsBean bean) {
        this.bean = bean;
    }

    @Override
    public int getItemCount() {
        // An empty info list gives zero rows; the bean and its data must be non-null.
        return bean.getData().getInfo().size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_details, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The listener reads the entry again at tap time, using the position captured at bind.
        holder.onClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), MarketDetailsActivity.class);
                intent.putExtra("title", bean.getData().getInfo().get(position).getGoods_name());
                intent.putExtra("id", bean.getData().getInfo().get(position).getGoods_id());
                v.getContext().startActivity(intent);
            }
        });
        // Posting the Glide load defers it until after the current bind returns. It uses the item
        // view's context.
        holder.imageView.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(holder.itemView.getContext()).load(bean.getData().getInfo().get(position).getCover()).into(holder.imageView);
            }
        });
        holder.tv_name.setText(bean.getData().getInfo().get(position).getGoods_name());
        holder.tv_aroma.setText(bean.getData().getInfo().get(position).getAroma());
        holder.tv_series.setText(bean.getData().getInfo().get(position).getSeries());
        holder.tv_money.setText(bean.getData().getInfo().get(position).getPresent_price());
        // String.valueOf turns the quantity into text. An int value passed directly would pick
        // setText(int), the overload that looks up a string resource.
        holder.tv_total.setText(String.valueOf(bean.getData().getInfo().get(position).getNum()));
    }

    /**
     * Caches the views of item_order_details; onClick is the layout area that receives the tap.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView tv_name;
        private TextView tv_aroma;
        private TextView tv_series;
        private TextView tv_money;
        private TextView tv_total;
        private LinearLayout onClick;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_image);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_aroma = itemView.findViewById(R.id.tv_aroma);
            tv_series = itemView.findViewById(R.id.tv_series);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_total = itemView.findViewById(R.id.tv_total);
            onClick = itemView.findViewById(R.id.onClick);
        }
    }
}
