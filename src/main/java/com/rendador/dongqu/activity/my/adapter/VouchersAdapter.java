/*
 * Shows a VouchersBean's list in a RecyclerView, using one of two item layouts per entry according
 * to its type. getItemViewType decides the layout, onCreateViewHolder stores that type as the
 * view's tag, and ViewHolder reads the tag to know whether tv_total exists. The action value given
 * at construction sets the side label text. Only when action is 1 does tapping that label return
 * the chosen voucher: it puts the voucher into a result Intent and finishes the host activity.
 */
package com.rendador.dongqu.activity.my.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.rendador.dongqu.activity.my.bean.VouchersBean;

public class VouchersAdapter extends RecyclerView.Adapter<VouchersAdapter.ViewHolder> {


    /**
     * Held by reference, so the item count and contents follow whatever list the bean holds when
     * the RecyclerView asks for them.
     */
    private VouchersBean bean;
    private int action;
    private BaseActivity activity;


    public VouchersAdapter(VouchersBean bean, int action, BaseActivity activity) {
        this.bean = bean;
        this.action = action;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return bean.getData().size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vouchers_blue, parent, false);
            // The tag carries the view type into the ViewHolder constructor, which has no other
            // way to learn which layout it was given.
            view.setTag(viewType);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vouchers, parent, false);
            view.setTag(viewType);
            return new ViewHolder(view);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Types below 3 map to view type 0 (blue layout with a total field) and the rest to view
        // type 1; for example, type 2 gives 0 and type 3 gives 1.
        return this.bean.getData().get(position).getType() < 3 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (action != 1) {
            // With action 2 or any other value other than 1, the label only shows a status and is
            // not tappable.
            holder.onClick.setClickable(false);
        } else {
            holder.onClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // The voucher's cid and a readable description go back to the caller through
                    // setResult; the caller reads them in its onActivityResult.
                    intent.putExtra("cid",bean.getData().get(position).getCid());
                    if (getItemViewType(position)==1){
                        intent.putExtra("content","产品兑换劵");
                    }else {
                        // Type-0 vouchers are described as a threshold discount: amount "100" and
                        // use_amount "20" give "满100减20元". Type-1 vouchers get a fixed
                        // product-voucher label instead.
                        intent.putExtra("content",String.format("满%s减%s元",bean.getData().get(position).getAmount(),bean.getData().get(position).getUse_amount()));
                    }
                    activity.setResult(Activity.RESULT_OK,intent);
                    activity.finish();
                }
            });
        }
        // tv_total is only looked up for type-0 holders and stays null on the other layout, so it
        // must only be touched inside this check.
        if (getItemViewType(position) == 0) {
            holder.tv_total.setText(this.bean.getData().get(position).getUse_amount());
        }
        holder.tv_money.setText(this.bean.getData().get(position).getAmount());
        // Action 1 shows "unused", 2 shows "used", and any other value shows "expired". The
        // newlines stack the characters vertically.
        holder.onClick.setText(action == 1 ? "未\n使\n用" : action == 2 ? "已\n使\n用" : "已\n过\n期");

    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_total;
        private TextView onClick;
        private TextView tv_money;

        public ViewHolder(View view) {
            super(view);
            // The tag is a boxed Integer, whose hashCode equals its value, so this is true exactly
            // for view type 0.
            if (view.getTag().hashCode() == 0) {
                tv_total = view.findViewById(R.id.tv_total);
            }
            onClick = view.findViewById(R.id.onClick);
            tv_money = view.findViewById(R.id.tv_money);
        }
    }
}
