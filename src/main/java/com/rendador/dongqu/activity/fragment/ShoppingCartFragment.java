/*
 * Shows the logged-in user's cart. It loads the cart with the stored token and builds a
 * ProductAdapter, which is given the select-all checkbox and the total-money TextView. The
 * btn_editor label serves as a two-state mode flag. In "编辑" (submit) mode, tv_submit opens
 * ConfirmOrderActivity with the selected sc_id. In "完成" (delete) mode, tv_submit calls del_goods.
 * Loading happens in onActivityCreated, on pull-to-refresh, and when the fragment is shown again
 * while MainActivity.isRefresh is set; a successful load clears that flag.
 */
package com.rendador.dongqu.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.MainActivity;
import com.rendador.dongqu.activity.base.BaseFragment;
import com.rendador.dongqu.activity.fragment.bean.ShoppingCartBean;
import com.rendador.dongqu.activity.shopping_cart.ConfirmOrderActivity;
import com.rendador.dongqu.activity.shopping_cart.adapter.ProductAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class ShoppingCartFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView tv_title;
    private TextView btn_editor;
    private TextView tv_money;
    private TextView tv_submit;
    private CheckBox cb_checkBox;
    /**
     * Null until a load succeeds; every click branch checks it first, so the buttons do nothing
     * before the cart exists.
     */
    private ProductAdapter adapter;
    /**
     * Holds the most recently parsed cart response, replaced on every load.
     */
    private ShoppingCartBean bean;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fires on show/hide fragment transactions. A reload happens only when the fragment
        // becomes visible and isRefresh has been raised.
        if (!hidden) {
            if (MainActivity.isRefresh) {
                loading();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopping_cart, container, false);
        // The same views are looked up again below to keep field references; the listeners are set
        // on the first lookup.
        view.findViewById(R.id.btn_editor).setOnClickListener(this);
        view.findViewById(R.id.cb_checkbox).setOnClickListener(this);
        tv_submit = view.findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        tv_title = view.findViewById(R.id.tv_title);
        tv_title.getPaint().setFakeBoldText(true);
        btn_editor = view.findViewById(R.id.btn_editor);
        tv_money = view.findViewById(R.id.tv_money);
        cb_checkBox = view.findViewById(R.id.cb_checkbox);
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_editor: { //编辑
                if (adapter != null) {
                    // The label text is the only mode state. Both labels are swapped together so
                    // the submit button always matches the mode; with no adapter nothing toggles.
                    if (btn_editor.getText().equals("编辑")) {
                        btn_editor.setText("完成");
                        tv_submit.setText("删除订单");
                    } else {
                        btn_editor.setText("编辑");
                        tv_submit.setText("提交订单");
                    }
                }
                break;
            }
            case R.id.cb_checkbox: { //选择
                // A CheckBox toggles itself before onClick runs, so with no cart loaded the tick
                // is reverted to unchecked.
                if (adapter == null) {
                    cb_checkBox.setChecked(false);
                } else {
                    // The new value comes from the adapter's own all-checked state, not from the
                    // checkbox's ticked state.
                    adapter.setAllChecked(!adapter.isAllChecked());
                }
                break;
            }
            case R.id.tv_submit: { //提交订单
                if (adapter != null) {
                    if (btn_editor.getText().equals("编辑")) {
                        // A null sc_id means nothing is selected. Otherwise, the adapter's sc_id
                        // value is passed to the confirm screen unchanged.
                        if (adapter.getSc_id() == null) {
                            showShortToast("请选择商品");
                        } else {
                            Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                            intent.putExtra("sc_id", adapter.getSc_id());
                            startActivity(intent);
                        }
                    } else {
                        // With nothing selected, the tap is ignored and delete mode stays on.
                        // Otherwise, the labels return to submit mode right after the request is
                        // sent, before its result is known.
                        if (adapter.getSc_id() != null) {
                            del_goods();
                            btn_editor.setText("编辑");
                            tv_submit.setText("提交订单");
                        }
                    }

                }
                break;
            }
        }
    }

    /**
     * Sends the currently selected sc_id with the token header. On code 1, the adapter drops its
     * checked rows locally instead of the cart being reloaded.
     */
    private void del_goods() {
        OkHttpUtils
                .post()
                .url("https://shop-api.example:807/api/home/Goods/ShoppingCartEdit")
                .addHeader("xx-token", Sp.getString("token"))
                .addParams("sc_id", adapter.getSc_id())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showShortToast(com.rendador.dongqu.Error.code(this.getClass().getName(), e));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // optInt yields 0 when "code" is missing, so a body without it is
                            // treated as a failure.
                            if (object.optInt("code") == 1) {
                                adapter.delChecked();
                            } else {
                                showShortToast(object.optString("msg"));
                            }
                        } catch (Exception e) {
                            showShortToast(com.rendador.dongqu.Error.code(this.getClass().getName(), e));
                        }
                    }
                });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike the market list, the spinner is not cleared here; loading()'s callbacks
                // clear it once the response or error arrives.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loading();
                    }
                }, 300);
            }
        });
        loading();
    }

    /**
     * Public, unlike del_goods. Each call replaces the adapter, which discards selections and any
     * edit-mode context it held.
     */
    public void loading() {
        OkHttpUtils
                .post()
                .url("https://shop-api.example:807/api/home/Goods/ShoppingCart")
                .addHeader("xx-token", Sp.getString("token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Both callbacks clear the spinner first, so it stops on network errors,
                        // server errors and parse failures alike.
                        refreshLayout.setRefreshing(false);
                        showShortToast(com.rendador.dongqu.Error.code(this.getClass().getName(), e));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        refreshLayout.setRefreshing(false);
                        try {
                            bean = new Gson().fromJson(response, ShoppingCartBean.class);
                            if (bean.getCode() == 1) {
                                recyclerView.setAdapter(adapter = new ProductAdapter(bean, cb_checkBox, tv_money));
                                // The flag is cleared only on success, so a failed load is retried
                                // the next time the fragment is shown.
                                MainActivity.isRefresh = false;
                            } else {
                                showShortToast(bean.getMsg());
                            }
                        } catch (Exception e) {
                            showShortToast(com.rendador.dongqu.Error.code(this.getClass().getName(), e));
                        }
                    }
                });
    }

}
