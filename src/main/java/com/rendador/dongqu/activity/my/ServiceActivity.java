/*
 * Shows two swipeable pages: a question-and-answer list and a feedback form. A radio group and the
 * ViewPager are kept in step, so tapping a button or swiping moves the other. onCreate inflates
 * both pages, wires their views and starts loading() to fill the answer list from the server.
 * Submitting feedback goes through submit(), which requires a stored token and valid text fields
 * before posting them with that token as a header. Both network calls answer through a
 * StringCallback and change the screen only when the JSON code is 1; otherwise a message or a
 * formatted error is toasted.
 */
package com.rendador.dongqu.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.rendador.dongqu.activity.login.LoginActivity;
import com.rendador.dongqu.activity.my.adapter.ServiceAdapter;
import com.rendador.dongqu.activity.my.bean.ServiceBean;
import com.rendador.dongqu.adapter.PageAdapter;
import com.rendador.dongqu.dialog.Dialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 答疑 | 意见反馈
 */

public class ServiceActivity extends BaseActivity {

    private ViewPager viewPager;
    private RadioGroup radioGroup;
    /**
     * Page views in pager order: index 0 is the answer list page and index 1 is the feedback form.
     * The lookups below and the radio-to-page mapping both depend on this order.
     */
    private List<View> views = new ArrayList<>();
    private PageAdapter adapter;
    private EditText et_input;
    private EditText et_mobile;
    private RecyclerView recyclerView;
    private ServiceAdapter serviceAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        findViewById(R.id.btn_back).setOnClickListener(this);
        setTitle("售后服务");
        views.add(LayoutInflater.from(this).inflate(R.layout.layout_mentoring, null));
        views.add(LayoutInflater.from(this).inflate(R.layout.layout_feedback, null));
        // Only the feedback page's submit button is routed to this activity's onClick.
        views.get(1).findViewById(R.id.btn_submit).setOnClickListener(this);
        recyclerView = views.get(0).findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        et_input = views.get(1).findViewById(R.id.et_input);
        et_mobile = views.get(1).findViewById(R.id.et_mobile);
        viewPager = findViewById(R.id.viewPager);
        radioGroup = findViewById(R.id.radioGroup);
        // Radio button 1 selects page 0 and button 2 selects page 1, while onPageSelected below
        // does the reverse, so tapping and swiping stay in step; any other id is ignored.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButton1:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.radioButton2:
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Mirrors the radio listener: page 0 checks button 1 and page 1 checks button 2.
            @Override public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        radioGroup.check(R.id.radioButton1);
                        break;
                    case 1:
                        radioGroup.check(R.id.radioButton2);
                        break;
                }
            }

            @Override public void onPageScrollStateChanged(int state) {

            }
        });
        // The two title strings follow the same order as views.
        viewPager.setAdapter(adapter = new PageAdapter(views, "答疑", "意见反馈"));
        // The list is fetched only here, so it loads once per activity instance.
        loading();
    }

    /**
     * The base handler runs first; only the submit button is handled here, and other ids get the
     * base behaviour alone.
     */
    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // A null token means not logged in: the dialog only offers to open LoginActivity and
        // nothing is sent. The checks run in order, so the first one that fails decides the single
        // toast shown.
        if (Sp.getString("token") == null) {
            final Dialog.Query query = new Dialog.Query(this);
            query.create();
            query.tv_title.setText("您还未登录");
            query.tv_content.setText("是否现在前往登录页面");
            query.btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    query.cancel();
                    Intent intent = new Intent(v.getContext(), LoginActivity.class);
                    startActivity(intent);
                }
            });
            query.show();
        } else if (et_input.length() == 0) {
            showShortToast("请输入反馈内容");
        } else if (et_mobile.length() == 0) {
            showShortToast("请输入联系方式");
        } else if (et_mobile.length() < 11) {
            showShortToast("联系方式输入有误");
        } else {
            // Posts the mobile and content fields as form params, with the stored token in the
            // xx-token header.
            OkHttpUtils.post().url("https://backend.example:807/api/home/index/opinion")
                    .addHeader("xx-token", Sp.getString("token"))
                    .addParams("mobile", et_mobile.getText().toString())
                    .addParams("content", et_input.getText().toString())
                    .build().execute(new StringCallback() {
                @Override public void onError(Call call, Exception e, int id) {
                    showShortToast(com.rendador.dongqu.Error.code(this.getClass().getName(), e));
                }

                @Override public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Code 1 means accepted, so the toast is shown and the activity finishes.
                        // Any other code shows the server's msg and leaves the form filled in.
                        if (jsonObject.optInt("code") == 1) {
                            showShortToast("提交成功");
                            finish();
                        } else {
                            showShortToast(jsonObject.optString("msg"));
                        }
                    } catch (Exception e) {
                        // Reached when the body is not valid JSON.
                        showShortToast(com.rendador.dongqu.Error.code(this.getClass().getName(), e));
                    }
                }
            });
        }
    }

    /**
     * 加载数据
     */
    private void loading() {
        // Sent with no token or params, so the answer list does not depend on being logged in.
        OkHttpUtils.post().url("https://backend.example:807/api/home/User/answering_question")
                .build().execute(new StringCallback() {
            @Override public void onError(Call call, Exception e, int id) {
                showShortToast(com.rendador.dongqu.Error.code(getLocalClassName(), e));
            }

            @Override public void onResponse(String response, int id) {
                try {
                    Gson gson = new Gson();
                    // Malformed JSON throws here and is reported by the catch below.
                    ServiceBean serviceBean = gson.fromJson(response, ServiceBean.class);
                    if (serviceBean.getCode() == 1) {
                        // The adapter is built from the whole bean and set only on success, so any
                        // failure leaves the list empty.
                        recyclerView.setAdapter(serviceAdapter = new ServiceAdapter(serviceBean));
                    } else {
                        showShortToast(serviceBean.getMsg());
                    }
                } catch (Exception e) {
                    showShortToast(com.rendador.dongqu.Error.code(getLocalClassName(), e));
                }
            }
        });
    }
}
