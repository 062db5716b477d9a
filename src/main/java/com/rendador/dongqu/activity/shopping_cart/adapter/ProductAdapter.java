/*
 * Shows the shopping cart items from the bean as editable rows. Each row has a check box, a
 * quantity field with minus and plus buttons, a delete button and a tap area that opens the goods'
 * detail screen. Quantity changes and deletes are posted to the cart-edit endpoint with the saved
 * token, and the local item changes only when the server answers code 1. The bean's list is shared
 * state: rows, the outer methods (getSc_id, delChecked, setAllChecked) and the total all read or
 * change it. Every change is mirrored into the external select-all box and total label.
 */
package com.rendador.dongqu.activity.shopping_cart.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.fragment.bean.ShoppingCartBean;
import com.rendador.dongqu.activity.market.MarketDetailsActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {
    /**
     * Holds the last toast shown so showToast can cancel it before showing the next one.
     */
    private Toast toast;
    private ShoppingCartBean bean;
    /**
     * The external select-all box, set from isAllChecked whenever a row's check or a bulk removal
     * changes the checked set.
     */
    private CheckBox checkBox;
    /**
     * The external label that holds the checked items' total as two-decimal text.
     */
    private TextView textView;

    public ProductAdapter(ShoppingCartBean bean, CheckBox checkBox, TextView textView) {
        this.bean = bean;
        this.checkBox = checkBox;
        this.textView = textView;
    }

    @Override
    public int getItemCount() {
        // The total is recomputed each time the RecyclerView asks for the count, so any
        // notifyDataSetChanged also refreshes the label.
        refreshMoney();
        return bean.getData().size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_cart, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The holder's previous watcher is removed before the count is set. Otherwise, setting the
        // new row's count would fire the old row's watcher and could send a quantity edit for
        // different goods.
        holder.et_count.removeTextChangedListener(holder.watcher);
        // The listener is cleared before setChecked so that restoring the saved state neither
        // writes back into the data nor recomputes the totals.
        holder.cb_checkBox.setOnCheckedChangeListener(null);
        holder.cb_checkBox.setChecked(bean.getData().get(position).isChecked());
        holder.tv_name.setText(bean.getData().get(position).getGoods_name());
        holder.tv_aroma.setText(bean.getData().get(position).getProaddress());
        holder.tv_series.setText(bean.getData().get(position).getSeries());
        holder.tv_money.setText(bean.getData().get(position).getPresent_price());
        holder.et_count.setText(String.valueOf(bean.getData().get(position).getNum()));
        holder.imageView.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(holder.itemView.getContext()).load(bean.getData().get(position).getCover()).into(holder.imageView);
            }
        });
        holder.cb_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the new state on the row's item, then syncs the select-all box and the
                // total. For example, unchecking one of three checked rows turns the box off.
                bean.getData().get(position).setChecked(isChecked);
                checkBox.setChecked(isAllChecked());
                textView.setText(getMoney());
            }
        });
        holder.onClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen with the goods id and name passed as the "id" and
                // "title" extras.
                Intent intent = new Intent(v.getContext(), MarketDetailsActivity.class);
                intent.putExtra("id", bean.getData().get(position).getGoods_id());
                intent.putExtra("title", bean.getData().get(position).getGoods_name());
                v.getContext().startActivity(intent);
            }
        });
        holder.et_count.addTextChangedListener(holder.watcher = new TextWatcher() {
            private ShoppingCartBean.DataBean item = bean.getData().get(position); // the row's goods, wherever the list has moved it by the answer

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field sends nothing, and the stored count stays as it was.
                if (s.toString().length() > 0) {
                    final int num = Integer.parseInt(s.toString());
                    final int stock = bean.getData().get(position).getStock();
                    // Only a count that differs from the stored one is acted on, so text set from
                    // the stored value sends no request.
                    if (bean.getData().get(position).getNum() != num) {
                        // A count above stock is clamped by rewriting the text, which fires this
                        // watcher again with the stock value. With stock 5 and 9 typed, the field
                        // becomes "5", and that second pass sends 5. The cursor is then moved to
                        // the end of the text.
                        if (num > bean.getData().get(position).getStock()) {
                            holder.et_count.setText(String.valueOf(stock));
                            holder.et_count.setSelection(String.valueOf(stock).length());
                        } else {
                            // Posts the cart row id and the new count. The local item keeps its
                            // old count until the server confirms.
                            OkHttpUtils
                                    .post()
                                    .url("https://shop.example:807/api/home/Goods/ShoppingCartEdit")
                                    .addHeader("xx-token", Sp.getString("token"))
                                    .addParams("sc_id", String.valueOf(item.getSc_id()))
                                    .addParams("num", String.valueOf(num))
                                    .build()
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onError(Call call, Exception e, int id) {
                                            ProductAdapter.this.showToast(holder.itemView.getContext(), com.rendador.dongqu.Error.code(getClass().getName(), e));
                                            // On a network failure, the field goes back to the
                                            // item's last confirmed count.
                                            holder.et_count.setText(String.valueOf(item.getNum()));
                                        }

                                        @Override
                                        public void onResponse(String response, int id) {
                                            try {
                                                JSONObject json = new JSONObject(response);
                                                if (json.optInt("code") == 1) {
                                                    // On success, the count is committed to the item and
                                                    // the total is rebuilt from all checked rows.
                                                    item.setNum(num);
                                                    textView.setText(getMoney());
                                                } else {
                                                    ProductAdapter.this.showToast(holder.itemView.getContext(), json.optString("msg"));
                                                    // A code other than 1 shows the server's msg and
                                                    // puts the field back to the confirmed count.
                                                    holder.et_count.setText(String.valueOf(item.getNum()));
                                                }
                                            } catch (Exception e) {
                                                ProductAdapter.this.showToast(holder.itemView.getContext(), com.rendador.dongqu.Error.code(getClass().getName(), e));
                                                holder.et_count.setText(String.valueOf(item.getNum()));
                                            }
                                        }
                                    });
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        holder.btn_del.setOnClickListener(new View.OnClickListener() {
            // The item is fixed when the listener is built, so the removal below targets that
            // object rather than whatever later sits at this position.
            private ShoppingCartBean.DataBean item = bean.getData().get(position);

            @Override
            public void onClick(final View v) {
                // A quantity of 0 removes the item from the cart
                OkHttpUtils
                        .post()
                        .url("https://shop.example:807/api/home/Goods/ShoppingCartEdit")
                        .addHeader("xx-token", Sp.getString("token"))
                        .addParams("sc_id", String.valueOf(item.getSc_id()))
                        .addParams("num", "0")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                ProductAdapter.this.showToast(v.getContext(), com.rendador.dongqu.Error.code(getClass().getName(), e));}

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    if (json.optInt("code") == 1) {
                                        // The item is removed by identity, then every row rebinds,
                                        // which also recomputes the total through getItemCount.
                                        bean.getData().remove(item);
                                        notifyDataSetChanged();
                                    } else {
                                        ProductAdapter.this.showToast(holder.itemView.getContext(), json.optString("msg"));
                                    }
                                } catch (Exception e) {
                                   ProductAdapter.this.showToast(v.getContext(), com.rendador.dongqu.Error.code(getClass().getName(), e));}
                            }
                        });
            }
        });
        holder.btn_min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decrementing stops at 1: from 1, num is 0 and nothing changes. Setting the text
                // hands the new count to the watcher, which sends it.
                int num = bean.getData().get(position).getNum() - 1;
                if (num > 0) holder.et_count.setText(String.valueOf(num));
            }
        });
        holder.btn_max.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Incrementing is capped at stock. With count 4 and stock 5, num 5 is not below
                // stock, so the else branch writes the stock, 5.
                int num = bean.getData().get(position).getNum() + 1;
                if (num < bean.getData().get(position).getStock()) {
                    holder.et_count.setText(String.valueOf(num));
                } else {
                    holder.et_count.setText(String.valueOf(bean.getData().get(position).getStock()));
                }
            }
        });
    }

    /**
     * Sums count × price over the checked items and writes the result with two decimals. Unlike
     * getMoney, it tolerates a null bean and writes "0.00". For example, 2 × "19.90" plus 1 × "5"
     * gives "44.80".
     */
    public void refreshMoney() {
        float money = 0;
        if (bean != null) {
            for (ShoppingCartBean.DataBean data : bean.getData()) {
                if (data.isChecked()) {
                    money += data.getNum() * Float.parseFloat(data.getPresent_price());
                }
            }
        }
        textView.setText(String.format("%.2f", money));
    }

    /**
     * Joins the checked items' cart ids with commas and drops the trailing comma, so checked ids 3
     * and 7 give "3,7". With nothing checked, it returns null rather than an empty string.
     */
    public String getSc_id() {
        StringBuilder builder = new StringBuilder();
        for (ShoppingCartBean.DataBean data : bean.getData()) {
            if (data.isChecked()) {
                builder.append(data.getSc_id()).append(",");
            }
        }
        if (builder.toString().length() == 0) {
            return null;
        } else {
            return builder.toString().substring(0, builder.toString().length() - 1);
        }
    }

    /**
     * Removes checked items from the local list only. After each removal, i steps back so the item
     * that shifted into index i is checked too. Then it syncs the box and the total and rebinds
     * all rows.
     */
    public void delChecked() {
        for (int i = 0; i < bean.getData().size(); i++) {
            if (bean.getData().get(i).isChecked()) {
                bean.getData().remove(i);
                i--;
            }
        }
        checkBox.setChecked(isAllChecked());
        textView.setText(getMoney());
        notifyDataSetChanged();
    }

    /**
     * Computes the same sum as refreshMoney but returns it as text. A price that does not parse as
     * a number throws NumberFormatException.
     */
    public String getMoney() {
        float money = 0;
        for (ShoppingCartBean.DataBean data : bean.getData()) {
            if (data.isChecked()) {
                money += data.getNum() * Float.parseFloat(data.getPresent_price());
            }
        }
        return String.format("%.2f", money);
    }

    /**
     * Counts the checked items and compares that with the list size, so an empty list counts as
     * all checked (0 equals 0).
     */
    public boolean isAllChecked() {
        int checked = 0;
        for (ShoppingCartBean.DataBean data : bean.getData()) {
            if (data.isChecked()) {
                checked += 1;
            }
        }
        if (checked == bean.getData().size()) {
            return true;
        }
        return false;
    }

    /**
     * Sets every item's flag, then rebinds so the row check boxes show it; the total follows
     * through getItemCount.
     */
    public void setAllChecked(boolean checked) {
        for (ShoppingCartBean.DataBean data : bean.getData()) {
            data.setChecked(checked);
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView tv_name, tv_money, tv_aroma, tv_series;
        private CheckBox cb_checkBox;
        private ImageView btn_del;
        private FrameLayout btn_max, btn_min;
        private EditText et_count;
        /**
         * The watcher currently attached to et_count, kept so the next bind can remove it.
         */
        private TextWatcher watcher;
        private LinearLayout onClick;

        public ViewHolder(View itemView) {
            super(itemView);
            onClick = itemView.findViewById(R.id.onClick);
            cb_checkBox = itemView.findViewById(R.id.cb_checkbox);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_money = itemView.findViewById(R.id.tv_money);
            tv_aroma = itemView.findViewById(R.id.tv_aroma);
            et_count = itemView.findViewById(R.id.et_count);
            tv_series = itemView.findViewById(R.id.tv_series);
            imageView = itemView.findViewById(R.id.iv_image);
            btn_del = itemView.findViewById(R.id.btn_del);
            btn_min = itemView.findViewById(R.id.btn_min);
            btn_max = itemView.findViewById(R.id.btn_max);
        }
    }

    /**
     * Cancelling the previous toast makes a new message replace it at once instead of waiting
     * behind it.
     */
    private void showToast(Context context, String text) {
        if (toast != null) toast.cancel();
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
