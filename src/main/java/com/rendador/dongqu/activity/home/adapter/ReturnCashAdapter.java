/*
 * Lists cash-back notices by title only, reusing NewsListBean.DataBean rows. Tapping one opens
 * ReturnCashInfoActivity with just the row's content as the "content" extra. The caller's list is
 * held as given and is read on each count and bind.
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
import com.rendador.dongqu.activity.home.ReturnCashInfoActivity;
import com.rendador.dongqu.activity.home.bean.NewsListBean;

import java.util.List;

/**
 * 返现信息
 */
public class ReturnCashAdapter extends RecyclerView.Adapter<ReturnCashAdapter.ViewHolder> {
    private List<NewsListBean.DataBean> list;

    public ReturnCashAdapter(List<NewsListBean.DataBean> list) {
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
                        .inflate(R.layout.item_return_cash, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Only the title is shown in the list. The content is kept back for the info screen.
        holder.tv_title.setText(list.get(position).getTitle());
        holder.onClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ReturnCashInfoActivity.class);
                // This is the only extra passed; no title or id goes with it.
                intent.putExtra("content", list.get(position).getContent());
                v.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Holds the row container and the title view of item_return_cash.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout onClick;
        private TextView tv_title;

        public ViewHolder(@NonNull View view) {
            super(view);
            onClick = view.findViewById(R.id.onClick);
            tv_title = view.findViewById(R.id.tv_title);
        }
    }
}
