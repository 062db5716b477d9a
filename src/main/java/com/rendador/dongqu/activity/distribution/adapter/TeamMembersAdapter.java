/*
 * Shows team members from a TeamMembersBean as rows with a grade label, nickname, order amount,
 * commission and count, and opens TeamMembersDetailsActivity for the tapped member. Every read
 * goes through bean.getData().getList(), so the count, the bound rows and the click all follow
 * whatever that list holds at that moment. The bean and its data must be non-null once the adapter
 * is attached, since getItemCount reads them straight away.
 */
package com.rendador.dongqu.activity.distribution.adapter;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.distribution.TeamMembersDetailsActivity;
import com.rendador.dongqu.activity.distribution.bean.TeamMembersBean;

public class TeamMembersAdapter extends RecyclerView.Adapter<TeamMembersAdapter.ViewHolder> {

    private TeamMembersBean bean;
    public TeamMembersAdapter(TeamMembersBean bean) {
        this.bean = bean;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout onClick;
        private TextView tv_vip;
        private TextView tv_name;
        private TextView tv_money;
        private TextView tv_order;
        private TextView tv_total;
        public ViewHolder(View view) {
            super(view);
            onClick = view.findViewById(R.id.onClick);
            tv_vip = view.findViewById(R.id.tv_vip);
            tv_name = view.findViewById(R.id.tv_name);
            tv_money = view.findViewById(R.id.tv_money);
            tv_order = view.findViewById(R.id.tv_order);
            tv_total = view.findViewById(R.id.tv_total);
        }
    }

    @Override
    public int getItemCount() {
        return bean.getData().getList().size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_team_members, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Copied into a local so the anonymous listener can capture it; the listener looks the
        // member up again at click time, so it reads the list as it is then, not as it was when
        // the row was bound.
        int position = i;

        viewHolder.onClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), TeamMembersDetailsActivity.class);
                // The details screen receives the member's user id under "id" and the nickname
                // under "title".
                intent.putExtra("id", bean.getData().getList().get(position).getUser_id());
                intent.putExtra("title", bean.getData().getList().get(position).getUser_nickname());
                view.getContext().startActivity(intent);
            }
        });

        // Grades 1 and 2 each set their own label; any other grade sets no text here.
        switch (bean.getData().getList().get(i).getGrade()) {
            case 1:
                viewHolder.tv_vip.setText("普通会员");
                break;
            case 2:
                viewHolder.tv_vip.setText("VIP 会员");
                break;
        }
        viewHolder.tv_name.setText(bean.getData().getList().get(i).getUser_nickname());
        viewHolder.tv_order.setText(bean.getData().getList().get(i).getOrder_amount());
        viewHolder.tv_money.setText(bean.getData().getList().get(i).getCommission());
        viewHolder.tv_total.setText(bean.getData().getList().get(i).getNum());
    }
}
