/*
 * Lists the user's collected goods by name and cover image from a MyCollectBean. Tapping a row
 * opens ConfirmOrderActivity with that entry's quantity, style id and goods id, so an order can
 * start straight from the saved item.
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
import com.rendador.dongqu.activity.my.bean.MyCollectBean;
import com.rendador.dongqu.activity.shopping_cart.ConfirmOrderActivity;

public class MyCollectAdapter extends RecyclerView.Adapter<MyCollectAdapter.ViewHolder> {
    /**
     * The row count is getData().size(), and each bind and click reads the entry at its position,
     * so getData() must not be null.
     */
    private MyCollectBean bean;

    public MyCollectAdapter(MyCollectBean bean) {
        this.bean = bean;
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
                        .inflate(R.layout.item_my_collect, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The load is posted to run after this bind returns and the view is attached. A later
        // into() on the same ImageView replaces any earlier load.
        holder.iv_image.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(holder.itemView.getContext())
                        .load(bean.getData().get(position).getCover())
                        .into(holder.iv_image);
            }
        });

        // The extras "num", "style_id" and "goods_id" carry the saved quantity, style and goods
        // straight to the order screen.
        holder.onClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ConfirmOrderActivity.class);
                intent.putExtra("num", bean.getData().get(position).getNum());
                intent.putExtra("style_id", bean.getData().get(position).getStyle_id());
                intent.putExtra("goods_id", bean.getData().get(position).getGoods_id());
                v.getContext().startActivity(intent);
            }
        });

        // Only the goods name is shown as text; the quantity and style id are used only for the
        // order screen.
        holder.tv_name.setText(bean.getData().get(position).getGoods_name());
    }

    /**
     * Finds the row's three views once, when the row is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout onClick;
        private TextView tv_name;
        private ImageView iv_image;

        public ViewHolder(@NonNull View view) {
            super(view);
            onClick = view.findViewById(R.id.onClick);
            tv_name = view.findViewById(R.id.tv_name);
            iv_image = view.findViewById(R.id.iv_image);
        }
    }
}
