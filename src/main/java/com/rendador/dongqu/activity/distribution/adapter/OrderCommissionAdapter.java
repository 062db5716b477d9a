package com.rendador.dongqu.activity.distribution.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendador.dongqu.R;
import com.rendador.dongqu.Time;
import com.rendador.dongqu.activity.distribution.bean.OrderCommissionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds one commission record per row from the bean's list; the bean must carry non-null data and
 * list, or every call below throws.
 */
public class OrderCommissionAdapter extends RecyclerView.Adapter<OrderCommissionAdapter.ViewHolder> {

    private OrderCommissionBean bean;
    // The rows as loaded, kept aside by the first search so that each search looks through all of them.
    private List<OrderCommissionBean.DataBean.ListBean> loaded;

    public OrderCommissionAdapter(OrderCommissionBean bean) {
        this.bean = bean;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_type;
        private TextView tv_name;
        private TextView tv_time;
        private TextView tv_order;
        private TextView tv_money;
        private TextView tv_state;
        public ViewHolder(View view) {
            super(view);
            tv_type = view.findViewById(R.id.tv_type);
            tv_name = view.findViewById(R.id.tv_name);
            tv_time = view.findViewById(R.id.tv_time);
            tv_order = view.findViewById(R.id.tv_order);
            tv_money = view.findViewById(R.id.tv_money);
            tv_state = view.findViewById(R.id.tv_state);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the live list, so only the rows that the last search() kept are counted.
        return bean.getData().getList().size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order_commission, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        // Status 0 shows as unsplit and 1 as split; no other value is given a label here.
        switch (bean.getData().getList().get(i).getStatus()) {
            case 0:
                viewHolder.tv_state.setText("未分佣");
                break;
            case 1:
                viewHolder.tv_state.setText("已分佣");
                break;
        }
        viewHolder.tv_order.setText(bean.getData().getList().get(i).getTotal_amount());
        viewHolder.tv_money.setText(bean.getData().getList().get(i).getAmount());
        viewHolder.tv_type.setText(bean.getData().getList().get(i).getType());
        viewHolder.tv_name.setText(bean.getData().getList().get(i).getUser_nickname());
        // pay_time is in seconds and is scaled to milliseconds for formatting, e.g. 1500000000
        // becomes 1500000000000. The L keeps the product in long arithmetic even if the getter
        // returns int.
        viewHolder.tv_time.setText(Time.getTime(bean.getData().getList().get(i).getPay_time() * 1000L, "yyyy.MM.dd"));
    }

    /**
     * Keeps rows whose pay_time lies in [start, end], inclusive at both ends. start and end must
     * use pay_time's unit of seconds. The bean's own list is refilled from the rows as loaded
     * first, so a later, wider range brings back the rows that an earlier one removed.
     */
    public void search(long start, long end) {
        if (bean != null) {
            if (loaded == null) {
                loaded = new ArrayList<>(bean.getData().getList());
            }
            bean.getData().getList().clear();
            bean.getData().getList().addAll(loaded);
            for (int i = 0; i < bean.getData().getList().size(); i++) {
                long time = bean.getData().getList().get(i).getPay_time();
                if (start > time || time > end) {
                    bean.getData().getList().remove(i);
                    // Step back after a removal so the element that slid into slot i is still
                    // checked.
                    i--;
                }
            }
            notifyDataSetChanged();
        }
    }
}
