/*
 * Lists the items of one order from an OrderDetailsBean, reading from getData().getInfo(). Each
 * row shows the cover image, name, aroma, series, present price and quantity. Tapping a row opens
 * MarketDetailsActivity for that goods id and title. The bean is only read, never changed.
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

public class ConfirmReceiptAdapter extends RecyclerView.Adapter<ConfirmReceiptAdapter.ViewHolder> {
    /**
     * The item count is getData().getInfo().size(), so both getData() and its info list must be
     * non-null.
     */
    private OrderDetailsBean bean;

    public ConfirmReceiptAdapter(OrderDetailsBean bean) {
        this.bean = bean;
    }

    @Override
    public int getItemCount() {
        return bean.getData().getInfo().size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_confirm_receipt, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // View.post runs the load after this bind returns, once the view is attached. Because
        // Glide's into() replaces any load already aimed at the same ImageView, a recycled row
        // does not keep its old image.
        holder.imageView.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(holder.itemView.getContext())
                        .load(bean.getData().getInfo().get(position).getCover())
                        .into(holder.imageView);
            }
        });

        // Sends the goods id under "id" and the goods name under "title".
        holder.onClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), MarketDetailsActivity.class);
                intent.putExtra("id", bean.getData().getInfo().get(position).getGoods_id());
                intent.putExtra("title", bean.getData().getInfo().get(position).getGoods_name());
                v.getContext().startActivity(intent);
            }
        });

        holder.tv_name.setText(bean.getData().getInfo().get(position).getGoods_name());
        holder.tv_aroma.setText(bean.getData().getInfo().get(position).getAroma());
        holder.tv_series.setText(bean.getData().getInfo().get(position).getSeries());
        holder.tv_money.setText(bean.getData().getInfo().get(position).getPresent_price());
        // String.valueOf makes sure setText gets text; an int passed directly would be read as a
        // string resource ID.
        holder.tv_total.setText(String.valueOf(bean.getData().getInfo().get(position).getNum()));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout onClick;
        private ImageView imageView;
        private TextView tv_name;
        private TextView tv_aroma;
        private TextView tv_series;
        private TextView tv_money;
        private TextView tv_total;

        public ViewHolder(@NonNull View view) {
            super(view);
            onClick = view.findViewById(R.id.onClick);
            imageView = view.findViewById(R.id.iv_image);
            tv_name = view.findViewById(R.id.tv_name);
            tv_aroma = view.findViewById(R.id.tv_aroma);
            tv_series = view.findViewById(R.id.tv_series);
            tv_money = view.findViewById(R.id.tv_money);
            tv_total = view.findViewById(R.id.tv_total);
        }
    }
}
