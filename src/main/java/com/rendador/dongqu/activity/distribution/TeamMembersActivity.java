/*
 * Shows the signed-in user's team: a member count, two totals, and a member list. onCreate sets up
 * a vertical list and calls loading once. loading posts the stored token with no other parameters,
 * parses the reply with Gson and, on code 1, fills the three labels and installs a new adapter
 * built from the whole response. Any other code shows the server message. Network errors and parse
 * failures show a toast.
 */
package com.rendador.dongqu.activity.distribution;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.rendador.dongqu.activity.distribution.adapter.TeamMembersAdapter;
import com.rendador.dongqu.activity.distribution.bean.TeamMembersBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class TeamMembersActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Set only when a code-1 response arrives.
     */
    private TeamMembersAdapter adapter;
    private TextView tv_sum;
    private TextView tv_total_amount;
    private TextView tv_total_commission;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_members);
        findViewById(R.id.btn_back).setOnClickListener(this);
        setTitle("团队成员");
        tv_sum = findViewById(R.id.tv_sum);
        tv_total_amount = findViewById(R.id.tv_total_amount);
        tv_total_commission = findViewById(R.id.tv_total_commission);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The screen is filled by a single request sent when it is created.
        loading();
    }

    private void loading() {
        OkHttpUtils
                .post()
                .url("https://api.example:807/api/home/User/team_members")
                .addHeader("xx-token", Sp.getString("token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Failed requests are shown as a toast built from the class name and the
                        // exception.
                        showShortToast(com.rendador.dongqu.Error.code(getLocalClassName(), e));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Gson gson = new Gson();
                            TeamMembersBean teamMembersBean = gson.fromJson(response, TeamMembersBean.class);
                            // Code 1 means success; any other code falls through to the server's
                            // msg.
                            if (teamMembersBean.getCode() == 1) {
                                tv_sum.setText(teamMembersBean.getData().getSum());
                                tv_total_amount.setText(teamMembersBean.getData().getTotal_amount());
                                tv_total_commission.setText(teamMembersBean.getData().getTotal_commission());
                                // The adapter receives the whole response object rather than just
                                // its list.
                                recyclerView.setAdapter(adapter = new TeamMembersAdapter(teamMembersBean));
                            } else {
                                showShortToast(teamMembersBean.getMsg());
                            }
                        } catch (Exception e) {
                            // Covers malformed JSON, a null parse result and a missing data
                            // object, so bad replies end in a toast rather than a crash.
                            showShortToast(com.rendador.dongqu.Error.code(getLocalClassName(), e));
                        }
                    }
                });
    }
}
