/*
 * Shows a product option dialog that lists aroma tags in one flow layout and, for the chosen
 * aroma, its series tags in a second flow layout, next to a quantity field with minus and plus
 * buttons. Option keeps the selection state (style_id, goods_id, stock, money, count), which the
 * tag adapters, the click handler and the quantity text watcher all read and write; an id of -1
 * means no series is selected. create() must run before show(), cancel() or setCancelable(),
 * because it builds the dialog and looks up every view, and it preselects the first aroma. Callers
 * read the result through getCount, getStyle_id and getGoods_id.
 */
package com.rendador.dongqu.activity.market.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.market.bean.MarketDetailsBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Only passes the context and theme to AppCompatDialog; all content is set up by Option.create().
 */
public class Dialog extends AppCompatDialog {

    public Dialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Option implements View.OnClickListener {

        private EditText tv_count;
        /**
         * Starts at 1 and is kept at 1 or more by the minus button, but it can reach 0 when the
         * selected series has zero stock.
         */
        private int count = 1;
        /**
         * -1 means no series is selected; onClick uses this with goods_id to block the minus and
         * plus buttons.
         */
        private int style_id = -1;
        private int goods_id = -1;
        private float money = 0;
        /**
         * Upper bound for the quantity; 999 is used while no series is selected and is replaced by
         * the series stock on selection.
         */
        private int stock = 999;
        private Context context;
        public ImageView btn_cancel;
        public TextView btn_submit;
        private Dialog dialog;
        private TextView tv_name;
        private TextView tv_money;
        private TextView tv_stock;
        private TextView tv_brand;
        private TextView tv_aroma;
        private TextView tv_total;

        /**
         * Aroma names in the same order as bean, so a tag position in the aroma layout is also an
         * index into bean.
         */
        private List<String> aromas = new ArrayList<>();
        /**
         * Reused for every aroma, so tagSelect clears it before refilling it.
         */
        private List<String> series = new ArrayList<>();
        private List<MarketDetailsBean.DataBean.AromaBean> bean;
        private TagFlowLayout tagBrandLayout;
        private TagFlowLayout tagAromaLayout;

        /**
         * bean must hold at least one aroma, because create() calls tagSelect(0), which reads
         * bean.get(0).
         */
        public Option(Context context, List<MarketDetailsBean.DataBean.AromaBean> bean) {
            this.bean = bean;
            this.context = context;

            for (MarketDetailsBean.DataBean.AromaBean aromaBean : bean)
                aromas.add(aromaBean.getAroma());
        }

        /**
         * dialog is only assigned in create(), so show(), cancel() and setCancelable() need
         * create() to have run first.
         */
        public void show() {
            dialog.show();
        }

        public void cancel() {
            dialog.cancel();
        }

        public void setCancelable(boolean flag) {
            dialog.setCancelable(flag);
        }

        public int getCount() {
            return count;
        }

        public int getStyle_id() {
            return style_id;
        }

        public int getGoods_id() {
            return goods_id;
        }

        /**
         * Every branch, including cancel, ends by writing count back into the field and moving the
         * cursor to the end; that write also triggers the text watcher, which clamps the value
         * again.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_cancel:
                    cancel();
                    break;
                case R.id.btn_min:
                    // Quantity changes are refused until a series is chosen; a short toast is
                    // shown and count stays the same.
                    if (style_id == -1 || goods_id == -1) {
                        Toast.makeText(view.getContext(), "请选先选择商品参数", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Keeps count at 1 or more: with count 1, 1 - 1 = 0 fails the test, so count
                    // stays 1.
                    if (count - 1 > 0) {
                        count--;
                    }
                    break;
                case R.id.btn_max:
                    if (style_id == -1 || goods_id == -1) {
                        Toast.makeText(view.getContext(), "请选先选择商品参数", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // With stock 5, count 3 becomes 4, but count 4 becomes 5 through the else
                    // branch because 5 < 5 fails; with stock 0 the else branch sets count to 0.
                    if (count + 1 < stock) {
                        count++;
                    } else {
                        count = stock;
                    }

                    break;
            }
            tv_count.setText(String.valueOf(count));
            tv_count.setSelection(tv_count.length());
        }

        /**
         * Rebuilds the series tags for the aroma at position; the new adapter's callbacks use this
         * aromaBean, so a series tag position always indexes that aroma's series.
         */
        private void tagSelect(int position) {
            series.clear();

            MarketDetailsBean.DataBean.AromaBean aromaBean = bean.get(position);
            for (MarketDetailsBean.DataBean.AromaBean.SeriesBean seriesBean : bean.get(position).getSeries())
                series.add(seriesBean.getSeries());

            TagAdapter adapter = new TagAdapter<String>(series) {
                @Override
                public View getView(FlowLayout parent, int position, String str) {
                    View view = LayoutInflater.from(context).inflate(R.layout.dialog_option_item, parent, false);
                    TextView textView = view.findViewById(R.id.tv_name);
                    textView.setText(str);
                    return view;
                }

                @Override
                public void onSelected(int position, View view) {

                    // Copies the chosen series' ids, stock and price into the shared state so the
                    // quantity buttons and the text watcher use the new limit.
                    style_id = aromaBean.getSeries().get(position).getId();
                    goods_id = aromaBean.getSeries().get(position).getGoods_id();
                    stock = aromaBean.getSeries().get(position).getStock();
                    money = Float.parseFloat(aromaBean.getSeries().get(position).getPresent_price());
                    tv_stock.setText(String.valueOf(aromaBean.getSeries().get(position).getStock()));
                    tv_money.setText(String.valueOf(aromaBean.getSeries().get(position).getPresent_price()));

                    view.findViewById(R.id.tv_name).setSelected(true);
                }

                @Override
                public void unSelected(int position, View view) {

                    // Deselecting resets the state to "nothing selected", which blocks the
                    // quantity buttons again and puts the clamp back to 999.
                    money = 0;
                    style_id = -1;
                    goods_id = -1;
                    stock = 999;
                    view.findViewById(R.id.tv_name).setSelected(false);
                }
            };
            tagBrandLayout.setAdapter(adapter);
            // Each call replaces the adapter on the series layout and marks its first series as
            // selected.
            adapter.setSelectedList(0);
        }

        /**
         * Builds the dialog, wires the three buttons to onClick, looks up the views, attaches the
         * quantity watcher and then fills both tag layouts.
         */
        public Dialog create() {
            dialog = new Dialog(context, R.style.dialog_style);
            dialog.setContentView(R.layout.diaolg_option);
            dialog.findViewById(R.id.btn_min).setOnClickListener(this);
            dialog.findViewById(R.id.btn_max).setOnClickListener(this);
            dialog.findViewById(R.id.btn_cancel).setOnClickListener(this);

            tv_name = dialog.findViewById(R.id.tv_name);
            tv_money = dialog.findViewById(R.id.tv_money);
            tv_stock = dialog.findViewById(R.id.tv_stock);

            tv_brand = dialog.findViewById(R.id.tv_brand);
            tv_aroma = dialog.findViewById(R.id.tv_aroma);
            tv_total = dialog.findViewById(R.id.tv_total);

            tv_name.getPaint().setFakeBoldText(true);
            tv_brand.getPaint().setFakeBoldText(true);
            tv_aroma.getPaint().setFakeBoldText(true);
            tv_total.getPaint().setFakeBoldText(true);

            tv_count = dialog.findViewById(R.id.tv_count);
            // Keeps count in step with what the user types, capped at the current stock.
            tv_count.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // An empty field leaves count at its previous value.
                    if (s.toString().length() > 0) {
                        int number = Integer.parseInt(s.toString());
                        // Clamp the typed quantity to the available stock
                        if (number > stock) {
                            number = stock;
                            // This setText runs the watcher again; the second time the value
                            // equals stock, so no further rewrite happens. Example: with stock 5,
                            // typing 8 gives "5" in the field and count 5.
                            tv_count.setText(String.valueOf(number));
                            tv_count.setSelection(String.valueOf(number).length());
                        }

                        // Option.this is needed because the count parameter of this method hides
                        // the field.
                        Option.this.count = number;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {


                }
            });
            btn_cancel = dialog.findViewById(R.id.btn_cancel);
            btn_submit = dialog.findViewById(R.id.btn_submit);
            tagBrandLayout = dialog.findViewById(R.id.brandLayout);
            tagAromaLayout = dialog.findViewById(R.id.aromaLayout);

            // Adapter for the aroma tags; selecting an aroma replaces the series tags through
            // tagSelect.
            TagAdapter adapter = new TagAdapter<String>(aromas) {

                @Override
                public View getView(FlowLayout parent, int position, String str) {
                    View view = LayoutInflater.from(context).inflate(R.layout.dialog_option_item, parent, false);
                    TextView textView = view.findViewById(R.id.tv_name);
                    textView.setText(str);
                    return view;
                }

                @Override
                public void onSelected(int position, View view) {
                    view.findViewById(R.id.tv_name).setSelected(true);
                    tagSelect(position);
                }

                @Override
                public void unSelected(int position, View view) {
                    // Clears the series selection state when an aroma is deselected, the same way
                    // as for a series.
                    money = 0;
                    style_id = -1;
                    goods_id = -1;
                    stock = 999;
                    view.findViewById(R.id.tv_name).setSelected(false);
                }
            };
            tagAromaLayout.setAdapter(adapter);
            // Preselects the first aroma, then tagSelect(0) builds its series tags directly so the
            // series layout is filled when the dialog opens.
            adapter.setSelectedList(0);
            tagSelect(0);
            return dialog;
        }
    }
}
