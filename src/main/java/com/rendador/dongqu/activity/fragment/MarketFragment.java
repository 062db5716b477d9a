/*
 * Shows a vertical list of market goods fetched from the server, with pull-to-refresh and a search
 * box. Views are looked up in onCreateView and wired in onActivityCreated, which then makes the
 * first loading() call. Each successful response replaces the RecyclerView's adapter with a new
 * MarketAdapter built from the parsed bean. The adapter field is shared by the network callback
 * and the search listener, so searching does nothing until a load has succeeded.
 */
package com.rendador.dongqu.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.base.BaseFragment;
import com.rendador.dongqu.activity.fragment.bean.MarketBean;
import com.rendador.dongqu.activity.market.adapter.MarketAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MarketFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView tv_bold;
    private EditText et_search;
    /**
     * Null until the first response with code 1 arrives; the search listener checks it before use.
     */
    private MarketAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market, container, false);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        tv_bold = view.findViewById(R.id.tv_bold);
        et_search = view.findViewById(R.id.et_search);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tv_bold.getPaint().setFakeBoldText(true);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The delay is posted through tv_bold. loading() only starts the request, so
                // setRefreshing(false) runs right after sending, and the spinner stops before the
                // response arrives.
                tv_bold.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loading();
                        refreshLayout.setRefreshing(false);
                    }
                }, 300);
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Whitespace-only input counts as empty and shows a toast. Otherwise the untrimmed
                // text is passed to the adapter.
                if (et_search.getText().toString().trim().length() == 0) {
                    showShortToast("请输入内容");
                } else if (adapter != null) {
                    hideKeyboard(v);
                    adapter.search(v.getContext(), et_search.getText().toString());
                }
                // Returning true marks the editor action as handled in every branch, including the
                // empty-input and no-adapter cases.
                return true;
            }
        });
        loading();
    }

    /**
     * Posts with no parameters or token header. Network errors and parse failures both become a
     * toast built by Error.code from the anonymous callback's class name.
     */
    private void loading() {
        OkHttpUtils
                .post()
                .url("https://shop-api.example:807/api/home/Goods/choose_list")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showShortToast(com.rendador.dongqu.Error.code(this.getClass().getName(), e));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            MarketBean bean = new Gson().fromJson(response, MarketBean.class);
                            // Code 1 means success; any other code shows the server's msg text.
                            if (bean.getCode() == 1) {
                                // The assignment inside setAdapter keeps the field and the
                                // RecyclerView pointing at the same instance, and every refresh
                                // installs a fresh adapter.
                                recyclerView.setAdapter(adapter = new MarketAdapter(bean));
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
