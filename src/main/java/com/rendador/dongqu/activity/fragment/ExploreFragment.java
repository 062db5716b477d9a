/*
 * Shows a list of articles: the view is inflated with a title and a vertical RecyclerView, and
 * once the view exists one POST request fetches the list. A parsed response with code 1 is handed
 * whole to a new ExploreRedWine adapter; any other code shows the server's msg as a toast, and
 * network or parsing failures show a toast built by Error.code. The adapter is set only on
 * success, so until then, or after a failure, the RecyclerView has no adapter.
 */
package com.rendador.dongqu.activity.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rendador.dongqu.Error;
import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.base.BaseFragment;
import com.rendador.dongqu.activity.fragment.bean.ExploreRedWineBean;
import com.rendador.dongqu.activity.home.adapter.ExploreRedWine;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 *
 * 探调页面
 */
public class ExploreFragment extends BaseFragment {
    private TextView tv_title;
    private RecyclerView recyclerView;
    private ExploreRedWine adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_explore, container, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        tv_title = view.findViewById(R.id.tv_title);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setFakeBoldText makes the title look bold when drawn, without needing a bold typeface.
        tv_title.getPaint().setFakeBoldText(true);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        loading();
    }

    /**
     * 加载数据
     */
    private void loading() {
        OkHttpUtils.post().url("https://shop.example:807/api/home/index/article_list").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Inside the anonymous callback getClass() names the callback class, not the
                // fragment, so that is the name Error.code receives.
                showShortToast(Error.code(getClass().getName(), e));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    ExploreRedWineBean bean = new Gson().fromJson(response, ExploreRedWineBean.class);
                    if (bean.getCode() == 1) {
                        // Each successful load replaces the adapter rather than updating an
                        // existing one.
                        recyclerView.setAdapter(adapter = new ExploreRedWine(bean));
                    }else {
                        showShortToast(bean.getMsg());
                    }
                }catch (Exception e) {
                    showShortToast(Error.code(getClass().getName(), e));
                }
            }
        });
    }
}
