/*
 * Binds each member of a TeamMembersDetailsBean to a row showing a grade label, nickname, order
 * amount and commission, with no click handling. The row count and each bound row are read from
 * bean.getData().getList() at call time, so the bean and its data must be non-null once the
 * adapter is attached.
 */
package com.rendador.dongqu.activity.distribution.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.distribution.bean.TeamMembersDetailsBean;

public class TeamMembersDetailsAdapter extends RecyclerView.Adapter<TeamMembersDetailsAdapter.ViewHolder> {

    private TeamMembersDetailsBean bean;
    public TeamMembersDetailsAdapter(TeamMembersDetailsBean bean) {
        this.bean = bean;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_vip;
        private TextView tv_name;
        private TextView tv_money;
        private TextView tv_order;
        public ViewHolder(View view) {
            super(view);
            tv_vip = view.findViewById(R.id.tv_vip);
            tv_name = view.findViewById(R.id.tv_name);
            tv_order = view.findViewById(R.id.tv_order);
            tv_money = view.findViewById(R.id.tv_money);
        }
    }

    @Override
    public int getItemCount() {
        return bean.getData().getList().size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_team_members_details, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Only grades 1 and 2 map to a label; for any other grade tv_vip gets no text from this
        // method.
        switch (bean.getData().getList().get(i).getGrade()) {
            case 1:
                viewHolder.tv_vip.setText("普通会员");
                break;
            case 2:
                viewHolder.tv_vip.setText("VIP 会员");
                break;
        }
        // Unlike the team list adapter, no count field is bound and tapping a row opens nothing.
        viewHolder.tv_name.setText(bean.getData().getList().get(i).getUser_nickname());
        viewHolder.tv_order.setText(bean.getData().getList().get(i).getOrder_amount());
        viewHolder.tv_money.setText(bean.getData().getList().get(i).getCommission());

    }
}
