/*
 * Shows the signed-in user's order and commission records with two totals, and lets the user
 * narrow them to a date range. onCreate wires the buttons, fills the range with the first of the
 * current month through today, and calls loading once. loading posts the stored token, parses the
 * JSON with Gson and, on code 1, creates the adapter and fills the totals. The date pickers only
 * rewrite the two date labels. Search converts both labels to epoch seconds with getTime and
 * passes them to the adapter, so it does nothing until a successful response has created the
 * adapter.
 */
package com.rendador.dongqu.activity.distribution;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.google.gson.Gson;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.rendador.dongqu.activity.distribution.adapter.OrderCommissionAdapter;
import com.rendador.dongqu.activity.distribution.bean.OrderCommissionBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;

public class OrderCommissionActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TextView tv_total_amount;
    private TextView tv_amount;
    private TextView tv_start_date;
    private TextView tv_end_date;
    /**
     * Stays null until loading gets a code-1 response, which is why the search branch checks it.
     */
    private OrderCommissionAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_commission);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.btn_start_date).setOnClickListener(this);
        findViewById(R.id.btn_end_date).setOnClickListener(this);
        setTitle("订单/佣金");
        tv_total_amount = findViewById(R.id.tv_total_amount);
        tv_amount = findViewById(R.id.tv_amount);
        tv_start_date = findViewById(R.id.tv_start_date);
        tv_end_date = findViewById(R.id.tv_end_date);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1. Parts are not zero-padded, so March gives
        // "year.3.1", which the "yyyy.MM.dd" pattern in getTime still parses because numeric
        // fields accept fewer digits than the pattern letters.
        tv_start_date.setText(String.format("%s.%s.%s", calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), 1));
        // The end label defaults to today, so the default range spans the current month up to now.
        tv_end_date.setText(String.format("%s.%s.%s", calendar.get(Calendar.YEAR), (calendar.get(Calendar.MONTH) + 1), calendar.get(Calendar.DAY_OF_MONTH)));
        // This is the only request this screen sends; later date picks do not reload from the
        // server.
        loading();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Fresh "now" for each click, used for the picker's year range (last year to next year)
        // and its preselected date.
        Calendar calendar = Calendar.getInstance();
        switch (v.getId()) {
            case R.id.btn_start_date:
                new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                        // Written in the same dotted form as the initial label so getTime can
                        // parse it later.
                        tv_start_date.setText(String.format("%s.%s.%s", year, month, day));
                    }
                }).minYear(calendar.get(Calendar.YEAR) - 1).maxYear(calendar.get(Calendar.YEAR) + 1).
                        textConfirm("确定").textCancel("取消").btnTextSize(14).viewTextSize(14).
                        colorCancel(Color.BLACK).colorConfirm(Color.BLACK).showDayMonthYear(false).
                        dateChose(String.format("%s-%s-%s", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 1)).build().showPopWin(this);
                break;
            case R.id.btn_end_date:
                new DatePickerPopWin.Builder(this, new DatePickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                        tv_end_date.setText(String.format("%s.%s.%s", year, month, day));
                    }
                }).minYear(calendar.get(Calendar.YEAR) - 1).maxYear(calendar.get(Calendar.YEAR) + 1).
                        textConfirm("确定").textCancel("取消").btnTextSize(14).viewTextSize(14).
                        colorCancel(Color.BLACK).colorConfirm(Color.BLACK).showDayMonthYear(false).
                        dateChose(String.format("%s-%s-%s", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))).build().showPopWin(this);
                break;
            case R.id.btn_search:
                if (adapter != null) {
                    // getTime gives midnight at the start of a day in seconds, so adding
                    // 24*60*60-1 = 86399 moves the end to 23:59:59 of the picked day and makes the
                    // range include that whole day.
                    adapter.search(getTime(tv_start_date.getText().toString()), getTime(tv_end_date.getText().toString()) + 24 * 60 * 60 - 1);
                }
                break;
        }
    }

    /**
     * Parses a dotted label in the device's default time zone and returns whole seconds since the
     * epoch.
     */
    private long getTime(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        Date day = new Date();
        try {
            day = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Integer division drops the milliseconds, turning milliseconds into seconds.
        return day.getTime() / 1000;
    }

    private void loading() {
        OkHttpUtils
                .post()
                .url("https://api.example:807/api/home/User/order_commission")
                .addHeader("xx-token", Sp.getString("token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network and HTTP failures become a toast built from this activity's
                        // class name and the exception.
                        showShortToast(com.rendador.dongqu.Error.code(getLocalClassName(), e));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Gson gson = new Gson();
                            OrderCommissionBean orderCommissionBean = gson.fromJson(response, OrderCommissionBean.class);
                            // Only code 1 counts as success; any other code shows the server's msg
                            // instead.
                            if (orderCommissionBean.getCode() == 1) {
                                // Each success replaces the adapter and stores it in the field,
                                // which enables search.
                                recyclerView.setAdapter(adapter = new OrderCommissionAdapter(orderCommissionBean));
                                tv_total_amount.setText(orderCommissionBean.getData().getTotal_amount());
                                tv_amount.setText(orderCommissionBean.getData().getAmount());
                            } else {
                                showShortToast(orderCommissionBean.getMsg());
                            }
                        } catch (Exception e) {
                            // Catches malformed JSON, a null result (Gson returns null for empty
                            // input) and a missing data object, and shows a toast instead of
                            // crashing.
                            showShortToast(com.rendador.dongqu.Error.code(getLocalClassName(), e));
                        }
                    }
                });
    }
}
