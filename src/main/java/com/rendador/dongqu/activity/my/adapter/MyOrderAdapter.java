/*
 * Shows a list of orders in which each row is one order holding several goods, drawn by a nested
 * MyOrderChildAdapter that reads the same bean by row index. The action value, fixed at
 * construction, sets both the label of each row's action text and what a tap on it does: open
 * order details, send a delivery reminder, open receipt confirmation or open the refund screen.
 * With action 0 a delete button also shows. Confirming it posts a delete request and, on success,
 * removes the row from the shared bean and redraws the list. Results of network calls are reported
 * through showToast, which keeps one toast at a time.
 */
package com.rendador.dongqu.activity.my.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.my.ConfirmReceiptActivity;
import com.rendador.dongqu.activity.my.OrderDetailsActivity;
import com.rendador.dongqu.activity.my.RefundActivity;
import com.rendador.dongqu.activity.my.bean.MyOrderBean;
import com.rendador.dongqu.dialog.Dialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.ViewHolder> {

    /**
     * Orders are kept as a list of lists: each outer entry is one order and each inner entry one
     * of its goods. The order's own fields (order_sn, true_id, status) are read from the first
     * inner entry, so every inner list must be non-empty.
     */
    private MyOrderBean bean;

    /**
     * The last toast shown, kept so showToast can cancel it before showing the next one.
     */
    private Toast toast;
    /**
     * Selects the row behaviour: 0 opens details and allows delete, 1 reminds delivery, 2 confirms
     * receipt, and 3 or any other value opens the refund screen.
     */
    private int action;

    public MyOrderAdapter(MyOrderBean bean, int action) {
        this.bean = bean;
        this.action = action;
    }

    @Override
    public int getItemCount() {
        // One row per order; the goods inside each order are counted separately by
        // MyOrderChildAdapter.
        return bean.getData().size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_order, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Each bind gives the nested list a fresh layout manager and an adapter tied to this
        // position, so a recycled row never keeps the goods of the order it showed before.
        holder.recyclerView.setHasFixedSize(true);
        // Vertical scrolling is turned off so the nested goods list does not scroll on its own
        // inside the row; the outer list does all the scrolling.
        LinearLayoutManager manager = new LinearLayoutManager(holder.itemView.getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.recyclerView.setLayoutManager(manager);
        holder.recyclerView.setAdapter(new MyOrderChildAdapter(position, bean));

        holder.tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The order number is read at tap time from the first goods entry of the order at
                // the position captured when the row was bound.
                final String order_sn = bean.getData().get(position).get(0).getOrder_sn();
                // Worked cases: 1 sends the reminder request in place, 2 opens receipt
                // confirmation with id and order_sn, 0 opens details with order_sn only, and 3 or
                // any other value falls to default and opens the refund screen, which also
                // receives the order status.
                switch (action) {
                    default:
                        Intent intent = new Intent(v.getContext(), RefundActivity.class);
                        intent.putExtra("id", bean.getData().get(position).get(0).getTrue_id());
                        intent.putExtra("order_sn", order_sn);
                        intent.putExtra("state", bean.getData().get(position).get(0).getOrder_status());
                        v.getContext().startActivity(intent);
                        break;
                    case 1:
                        remindDelivery(v.getContext(), order_sn);
                        break;
                    case 2:
                        Intent intent1 = new Intent(v.getContext(), ConfirmReceiptActivity.class);
                        intent1.putExtra("id", bean.getData().get(position).get(0).getTrue_id());
                        intent1.putExtra("order_sn", order_sn);
                        v.getContext().startActivity(intent1);
                        break;
                    case 0:
                        Intent intent2 = new Intent(v.getContext(), OrderDetailsActivity.class);
                        intent2.putExtra("order_sn", order_sn);
                        v.getContext().startActivity(intent2);
                        break;
                }
            }
        });

        holder.btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String order_sn = bean.getData().get(position).get(0).getOrder_sn();

                // A confirmation dialog is shown first, and the request is sent only when its
                // confirm button is tapped.
                final Dialog.Query query = new Dialog.Query(v.getContext());
                query.create();
                query.tv_content.setText("确定要删除该订单吗？");
                query.btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posts the order number with the stored login token as the xx-token
                        // header. The dialog is cancelled in both callbacks, so it does not stay
                        // open after the request ends.
                        OkHttpUtils.post()
                                .url("https://shop.example:807/api/home/Order/order_delete")
                                .addHeader("xx-token", Sp.getString("token"))
                                .addParams("order_sn", order_sn)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        query.cancel();
                                        // The adapter's class name is passed with the exception to
                                        // Error.code, and the text it returns is shown.
                                        showToast(v.getContext(), com.rendador.dongqu.Error.code(MyOrderAdapter.this.getClass().getName(), e));
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        query.cancel();
                                        try {
                                            JSONObject object = new JSONObject(response);
                                            // A code of 1 means success, and any other code shows
                                            // the server's msg text. A response that is not valid
                                            // JSON lands in the catch below.
                                            if (object.optInt("code") == 1) {
                                                // The row is removed from the shared bean, which the
                                                // nested adapters also read, and the whole list is
                                                // redrawn so every visible row rebinds and its
                                                // listeners capture current positions.
                                                bean.getData().remove(position);
                                                notifyDataSetChanged();
                                            } else {
                                                showToast(v.getContext(), object.optString("msg"));
                                            }
                                        } catch (Exception e) {
                                            showToast(v.getContext(), com.rendador.dongqu.Error.code(MyOrderAdapter.this.getClass().getName(), e));
                                        }
                                    }
                                });
                    }
                });
                query.show();
            }
        });

        // Delete is offered only for action 0. Visibility is set on every bind so that recycled
        // rows are reset.
        holder.btn_del.setVisibility((action == 0) ? View.VISIBLE : View.GONE);
        // A null true_id clears the text instead of printing null, which also wipes text left over
        // from a recycled row.
        if (bean.getData().get(position).get(0).getTrue_id() != null) {
            holder.tv_total.setText("订单序号：" + bean.getData().get(position).get(0).getTrue_id());
        } else {
            holder.tv_total.setText("");
        }

        // Status 6 shows the completed label. setClickable(false) has to come after
        // setOnClickListener above, because setting a listener makes the view clickable again. The
        // else branch restores clickability for recycled rows.
        if (bean.getData().get(position).get(0).getOrder_status() == 6) {
            holder.tv_action.setText("已完成");
            holder.tv_action.setClickable(false);
        } else {
            holder.tv_action.setClickable(true);
            // Labels by action: 0 is go to pay, 1 is remind shipping, 2 and any unlisted value are
            // view details, and 3 is apply for refund.
            holder.tv_action.setText((action == 0) ? "去付款" : (action == 1) ? "提醒发货" : (action == 2) ? "查看详情" : (action == 3) ? "申请退款" : "查看详情");
        }
    }

    /**
     * Posts the order number with the login token to the reminder endpoint and reports the outcome
     * in a toast; the list itself does not change.
     */
    private void remindDelivery(final Context context, String order_sn) {
        OkHttpUtils.post()
                .url("https://shop.example:807/api/home/Order/order_remind")
                .addHeader("xx-token", Sp.getString("token"))
                .addParams("order_sn", order_sn)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // getClass() here is called on the anonymous callback, so Error.code
                        // receives the callback's class name rather than the adapter's name used
                        // on the delete path.
                        showToast(context, com.rendador.dongqu.Error.code(getClass().getName(), e));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // Code 1 shows a fixed message saying the merchant was notified; any
                            // other code shows the server's msg.
                            if (object.optInt("code") == 1) {
                                showToast(context, "已经成功通知商家啦！");
                            } else {
                                showToast(context, object.optString("msg"));
                            }
                        } catch (Exception e) {
                            showToast(context, com.rendador.dongqu.Error.code(getClass().getName(), e));
                        }
                    }
                });
    }

    /**
     * Cancelling the previous toast first makes quick successive results replace each other
     * instead of queuing. Delete and reminder results share this one field.
     */
    private void showToast(Context context, String msg) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Holds the delete button, order-number text, action text and the nested goods list found in
     * item_my_order.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView btn_del;
        private TextView tv_total;
        private TextView tv_action;
        private RecyclerView recyclerView;

        public ViewHolder(View view) {
            super(view);
            btn_del = view.findViewById(R.id.btn_del);
            tv_total = view.findViewById(R.id.tv_total);
            tv_action = view.findViewById(R.id.tv_action);
            recyclerView = view.findViewById(R.id.recyclerView);
        }
    }
}
