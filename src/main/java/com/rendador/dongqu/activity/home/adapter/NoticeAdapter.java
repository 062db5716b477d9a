/*
 * Binds notices to rows that show a category label and the notice title. The label comes from the
 * adapter-wide type, so every row in one adapter shows the same label. Tapping a row opens
 * NoticeDetailsActivity with the notice's title and content as extras, so the details screen gets
 * all its text from the intent.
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
import com.rendador.dongqu.activity.fragment.bean.NoticeBean;
import com.rendador.dongqu.activity.home.NoticeDetailsActivity;

import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.ViewHolder> {
    /**
     * The tab the list sits in, 1 to 3, as NoticeActivity numbers them; each row wears its name.
     */
    private int type;
    private List<NoticeBean.DataBean> list;

    public NoticeAdapter(int type, List<NoticeBean.DataBean> list) {
        this.type = type;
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
                        .inflate(R.layout.item_notice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // type is 1-based: 1 gives "订单信息", 2 gives "返现信息" and 3 gives "其他". Any other value throws
        // ArrayIndexOutOfBoundsException here, because the index is type - 1. The array is built
        // again on each bind.
        holder.tv_type.setText(new String[]{"订单信息", "返现信息", "其他"}[type - 1]);
        holder.tv_title.setText(list.get(position).getTitle());
        // Replaced on every bind because holders are reused. The listener reads the list at the
        // captured position when it is tapped.
        holder.onClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), NoticeDetailsActivity.class);
                intent.putExtra("title", list.get(position).getTitle());
                intent.putExtra("content", list.get(position).getContent());
                v.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Caches the clickable container and the two text views of item_notice.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout onClick;
        private TextView tv_type;
        private TextView tv_title;

        public ViewHolder(@NonNull View view) {
            super(view);
            onClick = view.findViewById(R.id.onClick);
            tv_type = view.findViewById(R.id.tv_type);
            tv_title = view.findViewById(R.id.tv_title);
        }
    }
}
