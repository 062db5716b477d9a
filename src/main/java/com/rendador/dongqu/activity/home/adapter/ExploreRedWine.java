/*
 * A RecyclerView adapter that lists the entries of one ExploreRedWineBean, inflating
 * item_explore_red_wine for each row, setting its title and loading its cover with Glide. Tapping
 * a row opens ExploreRedWineDetailsActivity with that entry's content in the html extra. The bean
 * is held as given, so its data list must be set before the adapter is attached.
 */
package com.rendador.dongqu.activity.home.adapter;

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
import com.rendador.dongqu.activity.fragment.bean.ExploreRedWineBean;
import com.rendador.dongqu.activity.home.ExploreRedWineDetailsActivity;

public class ExploreRedWine extends RecyclerView.Adapter<ExploreRedWine.ViewHolder> {
    private ExploreRedWineBean bean;

    public ExploreRedWine(ExploreRedWineBean bean) {
        this.bean = bean;
    }

    @Override
    public int getItemCount() {
        // Calls size on getData() directly, so a bean whose data is null throws here.
        return bean.getData().size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_explore_red_wine, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.tv_title.setText(bean.getData().get(position).getTitle());
        Glide.with(holder.itemView.getContext()).load(bean.getData().get(position).getCover()).into(holder.iv_image);
        // A new listener is set on each bind, replacing the one a recycled holder kept from its
        // earlier position.
        holder.onClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ExploreRedWineDetailsActivity.class);
                // position is final so the listener can read it; the entry is looked up again at
                // the moment the row is tapped.
                intent.putExtra("html", bean.getData().get(position).getContent());
                v.getContext().startActivity(intent);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout onClick;
        private ImageView iv_image;
        private TextView tv_title;

        public ViewHolder(@NonNull View view) {
            super(view);
            onClick = view.findViewById(R.id.onClick);
            iv_image = view.findViewById(R.id.iv_image);
            tv_title = view.findViewById(R.id.tv_title);
        }
    }
}
