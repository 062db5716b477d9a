/*
 * Shows one title per entry of bean.getData(). A tap on a row opens ServiceDetailsActivity with
 * that entry's title and content as extras.
 */
package com.rendador.dongqu.activity.my.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.my.ServiceDetailsActivity;
import com.rendador.dongqu.activity.my.bean.ServiceBean;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ViewHolder> {
    /**
     * Read on each count, bind and tap; an empty list shows no rows.
     */
    private ServiceBean bean;

    public ServiceAdapter(ServiceBean bean) {
        this.bean = bean;
    }

    @Override
    public int getItemCount() {
        return bean.getData().size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.tv_title.setText(bean.getData().get(position).getTitle());
        holder.onClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title and content are passed as extras named title and content, read from the
                // entry at tap time.
                Intent intent = new Intent(v.getContext(), ServiceDetailsActivity.class);
                intent.putExtra("title", bean.getData().get(position).getTitle());
                intent.putExtra("content", bean.getData().get(position).getContent());
                v.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Holds the row's clickable layout and the title text from item_service.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout onClick;
        private TextView tv_title;

        public ViewHolder(View itemView) {
            super(itemView);
            onClick = itemView.findViewById(R.id.onClick);
            tv_title = itemView.findViewById(R.id.tv_title);
        }
    }
}
