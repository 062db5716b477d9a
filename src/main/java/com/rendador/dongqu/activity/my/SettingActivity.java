/*
 * Settings hub in which each action row opens another screen, except the cache row. That row
 * clears the cache directory and refreshes the size label in place. Profile fields are read from
 * Sp in onStart rather than onCreate, so changes made while another screen was on top show up on
 * return. Logging out wipes all stored preferences after confirmation and restarts at MainActivity
 * in a fresh task.
 */
package com.rendador.dongqu.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendador.dongqu.AppCacheManage;
import com.rendador.dongqu.Avatar;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.MainActivity;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.rendador.dongqu.dialog.Dialog;

/**
 * 设置
 */

public class SettingActivity extends BaseActivity {

    private ImageView imageView;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_clearCache;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.btn_back).setOnClickListener(this);
        setTitle("设置");
        findViewById(R.id.btn_action_1).setOnClickListener(this);
        findViewById(R.id.btn_action_2).setOnClickListener(this);
        findViewById(R.id.btn_action_3).setOnClickListener(this);
        findViewById(R.id.btn_action_4).setOnClickListener(this);
        findViewById(R.id.btn_action_5).setOnClickListener(this);
        findViewById(R.id.btn_action_6).setOnClickListener(this);
        findViewById(R.id.btn_exit_login).setOnClickListener(this);
        tv_name = findViewById(R.id.tv_name); // 昵称
        tv_time = findViewById(R.id.tv_time); // 生日
        imageView = findViewById(R.id.iv_image); // 头像
        tv_clearCache = findViewById(R.id.tv_clearCache); // 清除缓存
        // The cache size is computed here and again only after clearing; returning from another
        // screen does not refresh it.
        tv_clearCache.setText(AppCacheManage.getAppCacheSize(this)); // 获取缓存大小
    }

    /**
     * Runs each time the activity becomes visible, so the avatar, nickname and birthday always
     * reflect the current Sp values.
     */
    @Override protected void onStart() {
        super.onStart();
        Avatar.setBitmap(imageView); // 加载头像
        tv_name.setText(Sp.getString("user_nickname")); // 昵称
        tv_time.setText(Sp.getString("birthday")); // 生日
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_action_1:
                startActivity(new Intent(this, InfoEditorActivity.class));
                break;
            case R.id.btn_action_2:
                startActivity(new Intent(this, AddressActivity.class));
                break;
            case R.id.btn_action_3:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.btn_action_4:
                startActivity(new Intent(this, VersionInfoActivity.class));
                break;
            // Only getCacheDir() is passed, so only that directory is cleared; the label is then
            // re-read to show the new size.
            case R.id.btn_action_5:
                // 清除缓存
                AppCacheManage.clearCache(this.getCacheDir());
                showShortToast("清除成功");
                tv_clearCache.setText(AppCacheManage.getAppCacheSize(this));
                break;
            case R.id.btn_action_6:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            // Confirming clears every Sp entry, the token included, so later screens see the user
            // as logged out.
            case R.id.btn_exit_login:
                // 退出登录
                final Dialog.Query query = new Dialog.Query(this);
                query.create();
                query.tv_content.setText("确定要退出当前账号吗？");
                query.show();
                query.btn_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        query.cancel();
                        Sp.clear(); // 清空SP数据
                        Intent intent = new Intent(v.getContext(), MainActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the task,
                        // this one included, so Back cannot return to the logged-in screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
                query.show();
                break;
        }
    }
}
