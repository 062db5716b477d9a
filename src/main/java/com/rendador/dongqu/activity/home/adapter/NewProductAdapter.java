/*
 * A RecyclerView adapter for goods rows that can be narrowed by a name search. The caller fills
 * the shared list and calls notifyDataSetChanged, and the observer registered in the constructor
 * then copies the list into loaded. search rebuilds list from loaded and raises a flag around its
 * own notify so that this copy is skipped, which keeps the full set for later searches.
 */
package com.rendador.dongqu.activity.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.fragment.bean.NewProductBean;
import com.rendador.dongqu.activity.market.MarketDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class NewProductAdapter extends RecyclerView.Adapter<NewProductAdapter.ViewHolder> {
    /**
     * The caller's list, which it refills on each load and then notifies; a search narrows it.
     */
    private List<NewProductBean.DataBean> list;
    /**
     * The goods as last loaded, which each search looks through.
     */
    private List<NewProductBean.DataBean> loaded = new ArrayList<>();
    /**
     * True only while search's notifyDataSetChanged call runs; the observer runs synchronously
     * inside that call.
     */
    private boolean searching;

    public NewProductAdapter(List<NewProductBean.DataBean> list) {
        this.list = list;
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (!searching) {
                    // A copy, so later clears of list do not empty loaded.
                    loaded = new ArrayList<>(NewProductAdapter.this.list);
                }
            }
        });
    }

    /**
     * Keeps only the goods whose name contains the text.
     */
    public void search(Context context, String text) {
        // loaded starts empty, so a search before the first full notify leaves the list empty. An
        // empty or blank text trims to "", which every name contains, so all loaded goods come
        // back; with the names A-Wine and B-Beer, the text " Wine " keeps only A-Wine.
        list.clear();
        for (NewProductBean.DataBean item : loaded) {
            if (item.getGoods_name().contains(text.trim())) {
                list.add(item);
            }
        }
        // Without the flag, the observer would copy the narrowed list over loaded and lose the
        // goods filtered out.
        searching = true;
        notifyDataSetChanged();
        searching = false;
        if (list.isEmpty()) {
            Toast.makeText(context, "没有找到相关商品", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_new_product, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The item is captured as final, so the listener opens the goods bound here rather than
        // looking up the position again when tapped.
        final NewProductBean.DataBean item = list.get(position);
        holder.tv_name.setText(item.getGoods_name());
        holder.tv_money.setText("¥" + item.getPresent_price());
        Glide.with(holder.itemView.getContext()).load(item.getCover()).into(holder.iv_image);
        holder.onClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), MarketDetailsActivity.class);
                intent.putExtra("id", item.getId());
                intent.putExtra("title", item.getGoods_name());
                v.getContext().startActivity(intent);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout onClick;
        private ImageView iv_image;
        private TextView tv_name;
        private TextView tv_money;

        public ViewHolder(@NonNull View view) {
            super(view);
            onClick = view.findViewById(R.id.onClick);
            iv_image = view.findViewById(R.id.iv_image);
            tv_name = view.findViewById(R.id.tv_name);
            tv_money = view.findViewById(R.id.tv_money);
        }
    }
}
