/*
 * Shows the totals and record list for one team member chosen elsewhere, reading the member's id
 * and a title from the launching intent. onCreate takes the title from the "title" extra, sets up
 * a vertical list and calls loading once. loading posts to the same endpoint as the team list,
 * adding that id as user_id. On code 1 it installs a new adapter over the whole response and fills
 * the two totals; otherwise it shows the server's message.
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
import com.rendador.dongqu.activity.distribution.adapter.TeamMembersDetailsAdapter;
import com.rendador.dongqu.activity.distribution.bean.TeamMembersDetailsBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class TeamMembersDetailsActivity extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Assigned only after a code-1 response.
     */
    private TeamMembersDetailsAdapter adapter;
    private TextView tv_total_amount;
    private TextView tv_total_commission;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_members_details);
        findViewById(R.id.btn_back).setOnClickListener(this);
        // Depends on the caller putting a "title" string extra; without it getStringExtra returns
        // null.
        setTitle(getIntent().getStringExtra("title"));
        recyclerView = findViewById(R.id.recyclerView);
        tv_total_amount = findViewById(R.id.tv_total_amount);
        tv_total_commission = findViewById(R.id.tv_total_commission);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // This single request is the only data load for the screen.
        loading();
    }

    private void loading() {
        OkHttpUtils
                .post()
                .url("https://api.example:807/api/home/User/team_members")
                .addHeader("xx-token", Sp.getString("token"))
                .addParams("user_id", String.valueOf(getIntent().getIntExtra("id", -1)))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Request failures are reported as a toast built from the class name and
                        // the exception.
                        showShortToast(com.rendador.dongqu.Error.code(getLocalClassName(), e));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Gson gson = new Gson();
                            TeamMembersDetailsBean teamMembersDetailsBean = gson.fromJson(response, TeamMembersDetailsBean.class);
                            // Only code 1 is success; other codes show the server's msg.
                            if (teamMembersDetailsBean.getCode() == 1) {
                                // The adapter is built first, so the list can show even if reading
                                // a total later throws.
                                recyclerView.setAdapter(adapter = new TeamMembersDetailsAdapter(teamMembersDetailsBean));
                                tv_total_amount.setText(teamMembersDetailsBean.getData().getTotal_amount());
                                tv_total_commission.setText(teamMembersDetailsBean.getData().getTotal_commission());
                            } else {
                                showShortToast(teamMembersDetailsBean.getMsg());
                            }
                        } catch (Exception e) {
                            // Malformed JSON, a null parse result or a missing data object land
                            // here and become a toast.
                            showShortToast(com.rendador.dongqu.Error.code(getLocalClassName(), e));
                        }
                    }
                });
    }
}
