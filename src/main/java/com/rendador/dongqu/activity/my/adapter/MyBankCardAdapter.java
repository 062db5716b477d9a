/*
 * Shows the user's bank cards and lets the hosting activity return one as its result. A tap
 * returns the card's bank_id as a String extra and finishes the activity. A long press asks for
 * confirmation in a Dialog.Query, then posts the bank_id to the server to delete the card. Only
 * when the reply's code is 1 is the row removed from the bean and the list redrawn. Any other
 * reply shows the server's msg, and a network or parsing failure shows the text from Error.code.
 * All messages go through showToast, which shares one Toast field.
 */
package com.rendador.dongqu.activity.my.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.rendador.dongqu.activity.my.bean.MyBankCartBean;
import com.rendador.dongqu.dialog.Dialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class MyBankCardAdapter extends RecyclerView.Adapter<MyBankCardAdapter.ViewHolder> {
    private MyBankCartBean bean;
    /**
     * Used to set the result and finish when a card is picked.
     */
    private BaseActivity activity;
    /**
     * The last Toast shown; showToast cancels it before showing a new one.
     */
    private Toast toast;

    public MyBankCardAdapter(BaseActivity activity, MyBankCartBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public int getItemCount() {
        return bean.getData().size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_my_bank_card, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.tv_user.setText(bean.getData().get(position).getName());
        holder.tv_num.setText(bean.getData().get(position).getBank_num());
        holder.tv_name.setText(bean.getData().get(position).getBank_name());

        // The id is sent as a String: the bank id is wrapped in String.valueOf, so the caller must
        // read it with getStringExtra.
        holder.onClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id", String.valueOf(bean.getData().get(position).getBank_id()));
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });

        // Returning true marks the long press as handled, so the plain click listener does not
        // also fire and return the card.
        holder.onClick.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // create() is called before tv_content and btn_confirm are touched, and show()
                // comes only after the confirm button is set up.
                final Dialog.Query query = new Dialog.Query(v.getContext());
                query.create();
                query.tv_content.setText("确定要删除此银行卡吗？");
                query.btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        query.cancel();
                        // The dialog is closed before the request is sent, so it does not stay
                        // open while the delete is in progress.
                        delBankCart(position, v, bean.getData().get(position).getBank_id());
                    }
                });
                query.show();
                return true;
            }
        });
    }

    /*删除银行卡*/
    private void delBankCart(final int position, final View v, int id) {
        // The request carries the stored "token" value from Sp in the xx-token header and the
        // card's id as bank_id. The local list is changed only after the server replies.
        OkHttpUtils
                .post()
                .url("https://shop-api.example:807/api/home/User/bank_delete")
                .addHeader("xx-token", Sp.getString("token"))
                .addParams("bank_id", String.valueOf(id))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure, nothing is removed and only a message is shown.
                        showToast(v.getContext(), com.rendador.dongqu.Error.code(getClass().getName(), e));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optInt gives 0 when "code" is missing or not a number, so such a
                            // reply counts as a failure and its msg is shown.
                            if (jsonObject.optInt("code") == 1) {
                                // Removes the entry at the position captured when the row was
                                // bound, then redraws the whole list.
                                bean.getData().remove(position);
                                notifyDataSetChanged();
                            } else {
                                showToast(v.getContext(), jsonObject.optString("msg"));
                            }
                        } catch (Exception e) {
                            // A reply that is not valid JSON lands here, and the list is left as
                            // it was.
                            showToast(v.getContext(), com.rendador.dongqu.Error.code(getClass().getName(), e));
                        }
                    }
                });
    }

    /**
     * Cancelling the previous Toast first means a new message replaces the old one instead of
     * waiting behind it.
     */
    private void showToast(Context context, String msg) {
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout onClick;
        private TextView tv_user;
        private TextView tv_name;
        private TextView tv_num;

        public ViewHolder(@NonNull View view) {
            super(view);
            onClick = view.findViewById(R.id.onClick);
            tv_user = view.findViewById(R.id.tv_user);
            tv_name = view.findViewById(R.id.tv_name);
            tv_num = view.findViewById(R.id.tv_num);
        }
    }
}
