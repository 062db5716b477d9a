/*
 * Lists the goods of one order, which is the inner list at index in the shared MyOrderBean,
 * showing each item's name and cover image.
 */
package com.rendador.dongqu.activity.my.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.my.bean.MyOrderBean;

public class MyOrderChildAdapter extends RecyclerView.Adapter<MyOrderChildAdapter.ViewHolder> {

    /**
     * Which order in bean.getData() this list shows. It is fixed at construction, so the parent
     * builds a new adapter on every bind.
     */
    private int index;
    private MyOrderBean bean;

    public MyOrderChildAdapter(int index, MyOrderBean bean) {
        this.index = index;
        this.bean = bean;
    }

    @Override
    public int getItemCount() {
        // The row count is the size of this order's inner goods list.
        return bean.getData().get(index).size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_order_child, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.tv_name.setText(bean.getData().get(index).get(position).getGoods_name());
        // The Glide load is posted to the image view's queue, so it starts after the current bind
        // returns and reads the cover from the shared bean at that moment.
        holder.imageView.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(holder.imageView.getContext()).load(bean.getData().get(index).get(position).getCover()).into(holder.imageView);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            imageView = view.findViewById(R.id.iv_image);
        }
    }
}
