/*
 * Builds the home screen from three independent requests: a banner of images, a rotating list of
 * notices and a two-column grid of new products, each reloaded on pull to refresh. The product
 * grid is backed by the field list, which loadingProduct clears and refills in place so the
 * adapter created in onViewCreated keeps seeing the same list. The search box filters through that
 * adapter, while the news button and ordinary banner images first check for a stored token and,
 * without one, offer a dialog leading to LoginActivity. Failures of the product request are shown
 * as toasts; banner and notice failures only go through Error.code.
 */
package com.rendador.dongqu.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.rendador.dongqu.Error;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.base.BaseFragment;
import com.rendador.dongqu.activity.fragment.bean.NewProductBean;
import com.rendador.dongqu.activity.home.NewsListActivity;
import com.rendador.dongqu.activity.home.NoticeActivity;
import com.rendador.dongqu.activity.home.RebateRulesActivity;
import com.rendador.dongqu.activity.home.RetailedSellingSystemActivity;
import com.rendador.dongqu.activity.home.adapter.NewProductAdapter;
import com.rendador.dongqu.activity.login.LoginActivity;
import com.rendador.dongqu.activity.market.MarketDetailsActivity;
import com.rendador.dongqu.banner.MyIntImageLoader;
import com.rendador.dongqu.banner.MyStrImageLoader;
import com.rendador.dongqu.dialog.Dialog;
import com.rendador.dongqu.widget.MyTextSwitcher;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 首页
 */
public class HomeFragment extends BaseFragment {
    private SwipeRefreshLayout refreshLayout;
    private EditText et_search;
    private NewProductAdapter newProductAdapter;
    private Banner banner;
    private MyTextSwitcher textSwitcher;
    private RecyclerView new_product;
    /**
     * Shared with NewProductAdapter from onViewCreated on; change its contents, not the reference,
     * or the adapter keeps showing the old list.
     */
    private List<NewProductBean.DataBean> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        refreshLayout = view.findViewById(R.id.refreshLayout);
        et_search = view.findViewById(R.id.et_search);
        banner = view.findViewById(R.id.banner);
        textSwitcher = view.findViewById(R.id.textSwitcher);


        // The fragment itself handles this click in onClick below.
        view.findViewById(R.id.btn_news).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs 350 ms after the gesture; the spinner is cleared first, so it
                // stops then whether or not the three requests have finished.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        loadingProduct();
                        loadingBanner();
                        loadingNotice();
                    }
                }, 350);
            }
        });
        /*
         * 注册事件
         * 搜索
         * */
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Whitespace-only input counts as empty; otherwise the untrimmed text is passed
                // on. Nothing is searched before the adapter exists, and returning true consumes
                // every editor action either way.
                if (et_search.getText().toString().trim().length() == 0) {
                    showShortToast("请输入内容");
                }else {
                    if (newProductAdapter != null) {
                        hideKeyboard(v);
                        newProductAdapter.search(v.getContext(), et_search.getText().toString());
                    }
                }
                return true;
            }
        });
        new_product = view.findViewById(R.id.recyclerView);
        // setHasFixedSize tells RecyclerView that adapter changes do not alter its own size, so
        // item changes need not relayout its bounds.
        new_product.setHasFixedSize(true);
        new_product.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                // 禁止垂直滚动
                return false;
            }
        });
        // Starts with the empty field list; loadingProduct fills it later.
        new_product.setAdapter(newProductAdapter = new NewProductAdapter(list));

        // Tapping any notice opens NoticeActivity; the tapped position is not used.
        textSwitcher.setOnClickListener(new MyTextSwitcher.OnClickListener() {
            @Override
            public void onClick(View v, int position) {
                Intent intent = new Intent(getActivity(), NoticeActivity.class);
                startActivity(intent);
            }
        });

        loadingBanner();

        loadingNotice();

        loadingProduct();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_news) {
            // A missing token is taken as signed out: a query dialog offers LoginActivity, and its
            // confirm button dismisses the dialog before starting it; with a token the news list
            // opens directly.
            if (Sp.getString("token") == null) {
                final Dialog.Query query = new Dialog.Query(getActivity());
                query.create();
                query.tv_title.setText("您还未登录");
                query.tv_content.setText("是否现在前往登录页面");
                query.btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        query.cancel();
                        Intent intent = new Intent(v.getContext(), LoginActivity.class);
                        startActivity(intent);
                    }
                });
                query.show();
            }else {
                startActivity(new Intent(getActivity(), NewsListActivity.class));
            }
        }
    }

    /**
     * 加载新到好货列表
     */
    private void loadingProduct() {
        OkHttpUtils.post().url("https://shop.example:807/api/home/Goods/get_new").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showShortToast(Error.code(getClass().getName(), e));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    NewProductBean bean = new Gson().fromJson(response, NewProductBean.class);
                    if (bean.getCode() == 1) {
                        // Clearing and refilling the shared list, then notifying, lets the
                        // existing adapter show the new products without being replaced; on a code
                        // other than 1 the previous products stay.
                        list.clear();
                        list.addAll(bean.getData());
                        newProductAdapter.notifyDataSetChanged();
                    }else {
                        showShortToast(bean.getMsg());
                    }
                }catch (Exception e) {
                    showShortToast(Error.code(getClass().getName(), e));
                }
            }
        });
    }

    /**
     * 轮播图
     */
    private void loadingBanner() {
        // Asks for banner images with type 3. On a network error, and when the response has code 1
        // but no images, the banner shows one bundled default image instead.
        OkHttpUtils.post().url("https://shop.example:807/api/home/Index/get_img")
                .addParams("type", "3").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The error is only logged through Error.code; no toast is shown for the banner.
                Error.code(getClass().getName(), e);
                // Arrays.asList over an int[][] yields a List<int[]> with one element, an int[]
                // holding the default drawable id, which MyIntImageLoader is set to load.
                banner.setImages(Arrays.asList(new int[][]{
                        {R.mipmap.ic_banner_default},
                }));
                banner.setImageLoader(new MyIntImageLoader());
                banner.setIndicatorGravity(7);
                banner.setDelayTime(4000);
                banner.start();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    // A code other than 1 leaves the banner untouched and unstarted.
                    if (code == 1) {
                        // type, goods_id and the image urls are filled in step, so banner position
                        // i maps to type.get(i) and goods_id.get(i) in the click handler. They are
                        // final because the anonymous listener captures them.
                        final List<Integer> type = new ArrayList<>();
                        final List<Integer> goods_id = new ArrayList<>();
                        // This local list shadows the product list field; it holds only image
                        // urls.
                        List<String> list = new ArrayList<>();
                        // If data is absent, optJSONArray returns null and array.length() throws;
                        // the catch below logs it and the banner is never started. A missing type
                        // or goods_id reads as 0 and a missing imgurl as an empty string.
                        JSONArray array = object.optJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            type.add(array.optJSONObject(i).optInt("type"));
                            goods_id.add(array.optJSONObject(i).optInt("goods_id"));
                            list.add(array.optJSONObject(i).optString("imgurl"));
                        }
                        if (list.size() > 0) {
                            banner.setImages(list);
                            banner.setImageLoader(new MyStrImageLoader());
                            banner.setOnBannerListener(new OnBannerListener() {
                                @Override

                                public void OnBannerClick(int position) {
                                    // Types 66 and 77 open fixed activities without a login check;
                                    // every other type is treated as a goods link and needs a
                                    // token.
                                    if (type.get(position) == 66) {
                                        startActivity(new Intent(getActivity(), RebateRulesActivity.class));
                                    }else if (type.get(position) == 77) {
                                        startActivity(new Intent(getActivity(), RetailedSellingSystemActivity.class));
                                    }else {
                                        if (Sp.getString("token") == null) {
                                            final Dialog.Query query = new Dialog.Query(getActivity());
                                            query.create();
                                            query.tv_title.setText("您还未登录");
                                            query.tv_content.setText("是否现在前往登录页面");
                                            query.btn_confirm.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    query.cancel();
                                                    Intent intent = new Intent(v.getContext(), LoginActivity.class);
                                                    startActivity(intent);
                                                }
                                            });
                                            query.show();
                                        }else {
                                            Intent intent = new Intent(getActivity(), MarketDetailsActivity.class);
                                            // goods_id is an Integer unboxed into an int extra
                                            // named id.
                                            intent.putExtra("id", goods_id.get(position));
                                            startActivity(intent);
                                        }
                                    }
                                }
                            });
                        }else {
                            banner.setImages(Arrays.asList(new int[][]{
                                    {R.mipmap.ic_banner_default},
                            }));
                            banner.setImageLoader(new MyIntImageLoader());
                        }
                        // Indicator gravity and the 4000 ms delay between pages are set on both
                        // the image path and the default path before start().
                        banner.setIndicatorGravity(7);
                        banner.setDelayTime(4000);
                        banner.start();
                    }
                }catch (Exception e) {
                    Error.code(getClass().getName(), e);
                }
            }
        });
    }

    /**
     * 加载公告
     */
    private void loadingNotice() {
        // Loads notice texts; the switcher is fed and started only when at least one entry was
        // read, so an empty list leaves it as it was. Errors are logged without a toast.
        OkHttpUtils.post().url("https://shop.example:807/api/home/index/get_notice").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Error.code(getClass().getName(), e);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    if (code == 1) {
                        List<String> list = new ArrayList<>();
                        JSONArray array = object.optJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            // A missing content field reads as an empty string and is still added.
                            list.add(array.optJSONObject(i).optString("content"));
                        }
                        if (list.size() > 0) {
                            textSwitcher.setTextList(list);
                            textSwitcher.startPlay();
                        }
                    }
                }catch (Exception e) {
                    Error.code(getClass().getName(), e);
                }
            }
        });
    }
}
