/*
 * Binds a list of news rows to cards that show each row's title and content. Tapping a card opens
 * MarketDetailsActivity with the row's goods_id as "id" and its title as "title", so the details
 * screen loads that product under this heading.
 */
package com.rendador.dongqu.activity.home.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.home.bean.NewsListBean;
import com.rendador.dongqu.activity.market.MarketDetailsActivity;

import java.util.List;

/**
 * 产品推荐
 */
public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ViewHolder> {
    /**
     * Kept by reference, not copied, so getItemCount and every bind read the caller's list as it
     * is at that moment.
     */
    private List<NewsListBean.DataBean> list;

    public NewsListAdapter(List<NewsListBean.DataBean> list) {
        this.list = list;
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
                        .inflate(R.layout.item_news_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.tv_title.setText(list.get(position).getTitle());
        holder.tv_content.setText(list.get(position).getContent());
        // A new listener is set on every bind because holders are recycled, and it replaces the
        // one left from the row's previous item.
        holder.onClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), MarketDetailsActivity.class);
                // goods_id goes out as an int, which is what MarketDetailsActivity reads with
                // getIntExtra("id", -1).
                intent.putExtra("id", list.get(position).getGoods_id());
                intent.putExtra("title", list.get(position).getTitle());
                v.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Looks up the three views once per inflated row, so binds do not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout onClick;
        private TextView tv_title;
        private TextView tv_content;

        public ViewHolder(@NonNull View view) {
            super(view);
            onClick = view.findViewById(R.id.onClick);
            tv_title = view.findViewById(R.id.tv_title);
            tv_content = view.findViewById(R.id.tv_content);
        }
    }
}
