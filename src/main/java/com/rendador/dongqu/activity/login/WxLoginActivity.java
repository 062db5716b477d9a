/*
 * Binds a phone number to a WeChat account that the server reported as unverified, using the
 * WeChat uid that LoginActivity passes as the "uid" extra. The user first requests an SMS code,
 * which locks the send button for 60 seconds. Submitting the phone and code posts a type 2
 * registration that carries the uid as wxid, with an empty password and referral key. On success
 * the screen finishes and returns to the login screen, where WeChat login has to be tried again.
 */
package com.rendador.dongqu.activity.login;

import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rendador.dongqu.Error;
import com.rendador.dongqu.R;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

public class WxLoginActivity extends BaseActivity {

    private EditText et_mobile, et_code;
    private TextView btn_send;
    /**
     * WeChat id from the starting intent; it is null if the extra was not supplied, and it is sent
     * unchanged as wxid.
     */
    private String uid;
    private DownTimer downTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        setContentView(R.layout.activity_wx_login);

        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);

        uid = getIntent().getStringExtra("uid");
        btn_send = findViewById(R.id.btn_send);
        et_mobile = findViewById(R.id.et_mobile);
        et_code = findViewById(R.id.et_code);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_send:
                getCode(et_mobile.getText().toString());
                break;
            case R.id.btn_submit:
                register();
                break;
        }
    }

    /**
     * Same phone checks as LoginActivity; the code is always requested with type 1, matching the
     * registration posted on submit.
     */
    private void getCode(String mobile){
        if (mobile.length()==0||mobile.equals("")){
            showShortToast("请输入手机号码");
        }else if (mobile.length()<11){
            showShortToast("请输入11位的手机号码");
        }else if (!isMobile(mobile)){
            showShortToast("手机号码格式错误");
        }else {

            //启动倒数60s
            downTimer = new DownTimer(60000,1000);
            // The button is locked and the countdown started before sending, so a failed send
            // still waits out the 60 seconds.
            downTimer.start();
            btn_send.setClickable(false);

            //类型
            //注册：type=1
            OkHttpUtils.post().url("https://api.example:807/api/home/Public/send")
                    .addParams("mobile",mobile)
                    .addParams("type","1")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            showShortToast(Error.code(getLocalClassName(),e));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.optInt("code")==1){
                                    showShortToast("验证码发送成功");
                                }else {
                                    showShortToast(jsonObject.optString("msg"));
                                }
                            }catch (Exception e){
                                showShortToast(Error.code(getLocalClassName(),e));
                            }
                        }
                    });
        }
    }

    /**
     * Checks the phone, then the code, stopping at the first failure; an empty code shows the
     * field's hint as the message.
     */
    private void register(){

        String mobile = et_mobile.getText().toString();
        String code = et_code.getText().toString();

        if (mobile.length()==0||mobile.equals("")){
            showShortToast("请输入手机号码");
        }else if (mobile.length()<11){
            showShortToast("请输入11位的手机号码");
        }else if (!isMobile(mobile)){
            showShortToast("手机号码格式错误");
        }else if (code.length()==0||code.equals("")){
            showShortToast(et_code.getHint().toString());
        }else {

            // Type 2 registration links mobile to uid; password and referral key are sent as empty
            // strings.
            OkHttpUtils.post().url("https://api.example:807/api/home/Public/register")
                    .addParams("user_activation_key","")
                    .addParams("mobile",mobile)
                    .addParams("type","2")
                    .addParams("password","")
                    .addParams("code",code)
                    .addParams("wxid",uid)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            showShortToast(Error.code(getLocalClassName(),e));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.optInt("code")==1){
                                    showShortToast("绑定成功，请重新登录");
                                    // Finishing returns to LoginActivity, which started this
                                    // screen without clearing its task; the user must start WeChat
                                    // login again.
                                    finish();
                                }else {
                                    showShortToast(jsonObject.optString("msg"));
                                }
                            }catch (Exception e){
                                showShortToast(Error.code(getLocalClassName(),e));
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from touching btn_send after destroy; downTimer is null if no
        // code was requested.
        if (downTimer != null) downTimer.cancel();
    }

    /**
     * Countdown for this screen's single send button; each tick shows whole seconds left (e.g.
     * 12400 ms gives "12s"), and onFinish re-enables the button and resets its label.
     */
    private class DownTimer extends CountDownTimer {

        public DownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btn_send.setClickable(true);
            btn_send.setText("短信验证");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btn_send.setText(String.format("%ss",(millisUntilFinished / 1000)));
        }
    }
}
