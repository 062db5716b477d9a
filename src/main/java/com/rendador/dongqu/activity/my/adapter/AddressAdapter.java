/*
 * Shows a list of saved addresses, one row each, inside a screen that can hand one back to its
 * caller. Each row shows the consignee, mobile and full address, plus a status icon. Tapping the
 * row's onDone area sets that address as the hosting activity's result and closes it. Tapping the
 * onClick area opens AddNewAddressActivity with the row's data so it can be edited. Every lookup
 * goes through the shared list by the bound position.
 */
package com.rendador.dongqu.activity.my.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.rendador.dongqu.activity.my.AddNewAddressActivity;
import com.rendador.dongqu.activity.my.bean.AddressBean;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {
    /**
     * The rows to show; the list is read by index on each bind and click, and getItemCount reads
     * its size, so it must not be null.
     */
    private List<AddressBean.DataBean> list;
    /**
     * Kept so a tap can set this screen's result and finish it.
     */
    private BaseActivity activity;

    public AddressAdapter(BaseActivity activity, List<AddressBean.DataBean> list) {
        this.list = list;
        this.activity = activity;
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
                        .inflate(R.layout.item_address, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The extras use the keys "mobile", "user" and "address"; whoever reads the result must
        // use the same keys.
        holder.onDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("mobile", list.get(position).getMobile());
                intent.putExtra("user", list.get(position).getConsignee());
                intent.putExtra("address", list.get(position).getComplete_address());
                // The result has to be set before finish() so it is passed back to the activity
                // that started this one for a result.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });

        // Passes type 2 with the row's id, name, mobile, address and status, so the edit screen
        // starts from the current values.
        holder.onClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), AddNewAddressActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("id", list.get(position).getId());
                intent.putExtra("name", list.get(position).getConsignee());
                intent.putExtra("mobile", list.get(position).getMobile());
                intent.putExtra("address", list.get(position).getComplete_address());
                intent.putExtra("status", list.get(position).getStatus());
                v.getContext().startActivity(intent);
            }
        });

        holder.tv_name.setText(list.get(position).getConsignee());
        holder.tv_mobile.setText(list.get(position).getMobile());
        holder.tv_address.setText(list.get(position).getComplete_address());
        // The icon shows only when status is 1: a status of 1 gives VISIBLE, while 0 or any other
        // value gives GONE, which also frees the icon's space.
        holder.iv_status.setVisibility(list.get(position).getStatus() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding does not search the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_status;
        private TextView tv_name;
        private TextView tv_mobile;
        private TextView tv_address;
        private FrameLayout onClick;
        private LinearLayout onDone;

        public ViewHolder(@NonNull View view) {
            super(view);
            iv_status = view.findViewById(R.id.iv_status);
            tv_name = view.findViewById(R.id.tv_name);
            tv_mobile = view.findViewById(R.id.tv_mobile);
            tv_address = view.findViewById(R.id.tv_address);
            onClick = view.findViewById(R.id.onClick);
            onDone = view.findViewById(R.id.onDone);
        }
    }
}
