/*
 * Drives the sign-in screen: a two-page ViewPager holds a login form (page 0) and a registration
 * form (page 1), and a two-button RadioGroup is kept in step with it. Taps arrive in onClick and
 * are routed to login, register or getCode. Each of these checks the phone number and other fields
 * locally, then posts form data to the server and parses the reply as JSON whose integer "code"
 * equals 1 on success. WeChat sign-in goes through the Umeng SDK and authListener. It either logs
 * in directly or hands the WeChat uid to WxLoginActivity so a phone number can be attached. A
 * successful login stores the token and every user field through Sp.put, then starts MainActivity
 * in a fresh task.
 */
package com.rendador.dongqu.activity.login;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.rendador.dongqu.Error;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.MainActivity;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.rendador.dongqu.activity.login.bean.LoginBean;
import com.rendador.dongqu.adapter.PageAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * Pages for the ViewPager; the order they are added fixes the indexes used below, index 0 for
     * login and index 1 for registration, matching the titles given to PageAdapter.
     */
    private List<View> views = new ArrayList<>();

    private PageAdapter adapter;
    private RadioGroup radioGroup;
    private RadioButton radioButton1, radioButton2;
    private ViewPager viewPager;

    /**
     * Input fields from both pages; et_login_pass holds either a password or an SMS code,
     * depending on its current hint (see onClick).
     */
    private EditText et_login_mobile, et_login_pass, et_referrer, et_register_mobile, et_register_pass, et_register_code;
    private TextView btn_login_send, btn_register_send;
    /**
     * One countdown shared by both send buttons; it is created in getCode and cancelled in
     * onDestroy.
     */
    private DownTimer downTimer;

    /**
     * Inflates both pages, wires their buttons to this activity's onClick, keeps references to
     * their fields, links tabs and pages both ways, and only then sets the adapter.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        radioGroup = findViewById(R.id.radioGroup);
        radioButton1 = findViewById(R.id.radioButton1);
        radioButton2 = findViewById(R.id.radioButton2);
        viewPager = findViewById(R.id.viewPager);

        // Views are looked up on the inflated page rather than with the activity's findViewById,
        // because the page was inflated without a parent and is not part of the activity layout at
        // this point.
        views.add(LayoutInflater.from(this).inflate(R.layout.layout_login, null));
        views.get(0).findViewById(R.id.btn_login_send).setOnClickListener(this);
        views.get(0).findViewById(R.id.btn_wx_login).setOnClickListener(this);
        views.get(0).findViewById(R.id.btn_submit).setOnClickListener(this);

        et_login_mobile = views.get(0).findViewById(R.id.et_login_mobile);
        et_login_pass = views.get(0).findViewById(R.id.et_login_pass);
        btn_login_send = views.get(0).findViewById(R.id.btn_login_send);

        views.add(LayoutInflater.from(this).inflate(R.layout.layout_register, null));
        views.get(1).findViewById(R.id.btn_register).setOnClickListener(this);
        views.get(1).findViewById(R.id.btn_register_send).setOnClickListener(this);

        et_referrer = views.get(1).findViewById(R.id.et_referrer);
        et_register_mobile = views.get(1).findViewById(R.id.et_register_mobile);
        et_register_pass = views.get(1).findViewById(R.id.et_register_pass);
        et_register_code = views.get(1).findViewById(R.id.et_register_code);
        btn_register_send = views.get(1).findViewById(R.id.btn_register_send);

        //设置字体加重
        radioButton1.getPaint().setFakeBoldText(true);
        radioButton2.getPaint().setFakeBoldText(true);

        // Tab to page: checking a radio button moves the pager, and the page listener below does
        // the reverse, so a swipe and a tap both leave tab and page agreeing.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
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
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page to tab; only positions 0 and 1 exist, matching the two views added above.
                switch (position) {
                    case 0:
                        radioGroup.check(R.id.radioButton1);
                        break;
                    case 1:
                        radioGroup.check(R.id.radioButton2);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setAdapter(adapter = new PageAdapter(views,"登录","注册"));

    }

    //注册
    private void register(){

        // Validates in a fixed order and shows only the first failing rule, so each tap reports
        // one problem; nothing is sent unless every check passes.
        String referrer = et_referrer.getText().toString();
        String mobile = et_register_mobile.getText().toString();
        String pass = et_register_pass.getText().toString();
        String code = et_register_code.getText().toString();

        // The referral code is optional: blank or whitespace-only input skips the check, but
        // anything typed must be at least 6 characters after trimming, e.g. "12345" is rejected
        // while "123456" or "1234567" pass; the untrimmed text is what gets sent.
        if(referrer.trim().length()>0){
            if(referrer.trim().length()<6){
                showShortToast("请输入6位推荐码");
                return;
            }
        }

        // Phone checks shared with login and getCode: empty, then shorter than 11 characters, then
        // the isMobile format test, which is also the only check that sees input longer than 11.
        if (mobile.length()==0||mobile.equals("")){
            showShortToast("请输入手机号码");
        }else if (mobile.length()<11){
            showShortToast("请输入11位的手机号码");
        }else if (!isMobile(mobile)){
            showShortToast("手机号码格式错误");
        }else if (pass.length()<6){
            showShortToast("密码长度错误，长度必须大于5位");
        }else if (code.length()==0||code.equals("")){
            showShortToast("请输入验证码");
        }else {

            // Registration by phone uses type 1 with an empty wxid; WxLoginActivity posts to the
            // same endpoint with type 2 to bind a WeChat id.
            OkHttpUtils.post().url("https://api.example:807/api/home/Public/register")
                    .addParams("mobile",mobile)
                    .addParams("type","1")
                    .addParams("password",pass)
                    .addParams("code",code)
                    .addParams("wxid","")
                    .addParams("user_activation_key",referrer)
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
                                // On success the user is moved to the login page with the phone
                                // number and password copied over, so signing in needs only one
                                // more tap.
                                if (jsonObject.optInt("code")==1){
                                    showShortToast("注册成功");
                                    viewPager.setCurrentItem(0);
                                    et_login_pass.setText(et_register_pass.getText());
                                    et_login_mobile.setText(et_register_mobile.getText());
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

    //type类型,1:账号密码登录,2:验证码登录,3:微信登录
    private void login(final int type){

        // type selects what is sent with the phone number: 1 adds the field's text as password, 2
        // adds it as code, and any other value sends neither; WeChat login (type 3) is built
        // separately in authListener.
        String mobile = et_login_mobile.getText().toString();
        String pass = et_login_pass.getText().toString();

        if (mobile.length()==0||mobile.equals("")){
            showShortToast("请输入手机号码");
        }else if (mobile.length()<11){
            showShortToast("请输入11位的手机号码");
        }else if (!isMobile(mobile)){
            showShortToast("手机号码格式错误");
        }else if (pass.length()==0||pass.equals("")){
            showShortToast(et_login_pass.getHint().toString());
        }else {

            PostFormBuilder builder = OkHttpUtils.post().url("https://api.example:807/api/home/Public/login");
            builder.addParams("mobile",mobile);
            builder.addParams("type",String.valueOf(type));

            if(type==1){
                builder.addParams("password",pass);
            } else if(type==2){
                builder.addParams("code",pass);
            }

            builder.build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            showShortToast(Error.code(getLocalClassName(),e));
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.optInt("code")==1){

                                    // The token is read through the LoginBean model, while the
                                    // user object is walked generically below; a missing data or
                                    // user object throws inside the try and ends in the catch
                                    // toast.
                                    Sp.put("token",new Gson().fromJson(response, LoginBean.class).getData().getToken());

                                    JSONObject user = jsonObject.optJSONObject("data").getJSONObject("user");
                                    JSONArray names = user.names();
                                    // Every key in data.user is passed to Sp.put with its value as
                                    // a string, so fields the server adds are picked up without
                                    // code changes.
                                    for (int i = 0; i < names.length(); i++) {
                                        String key = names.optString(i);
                                        String value = user.optString(key);
                                        Sp.put(key,value);
                                    }
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    // NEW_TASK with CLEAR_TASK starts MainActivity in a fresh task
                                    // and removes this screen, so Back does not return to login.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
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
     * Locks both SMS buttons for the countdown and shows the whole seconds left on each; onFinish
     * restores both labels and makes both buttons clickable again.
     */
    private class DownTimer extends CountDownTimer {

        public DownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            btn_login_send.setClickable(true);
            btn_register_send.setClickable(true);
            btn_login_send.setText("短信验证");
            btn_register_send.setText("发送验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 45800 ms left shows "45s".
            btn_login_send.setText(String.format("%ss",(millisUntilFinished / 1000)));
            btn_register_send.setText(String.format("%ss",(millisUntilFinished / 1000)));
        }
    }

    /**
     * Requests an SMS code for mobile; type is 1 for registration and 2 for login, is sent to the
     * server as-is, and is used below to choose which field gets the code prompt.
     */
    private void getCode(String mobile,int type){
        if (mobile.length()==0||mobile.equals("")){
            showShortToast("请输入手机号码");
        }else if (mobile.length()<11){
            showShortToast("请输入11位的手机号码");
        }else if (!isMobile(mobile)){
            showShortToast("手机号码格式错误");
        }else {

            //启动倒数60s
            downTimer = new DownTimer(60000,1000);
            // The countdown and lock start before the request is sent, so they run for the full 60
            // seconds even if the send fails.
            downTimer.start();
            btn_login_send.setClickable(false);
            btn_register_send.setClickable(false);

            //类型(1:注册,2:登录)
            OkHttpUtils.post().url("https://api.example:807/api/home/Public/send")
                    .addParams("mobile",mobile)
                    .addParams("type",String.valueOf(type))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    showShortToast(Error.code(getLocalClassName(),e));
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optInt("code")==1){
                            // Changing the login password hint is what switches onClick to code
                            // login (type 2); nothing in this class sets it back, so later submits
                            // keep using code login.
                            if(type==2){
                                et_login_pass.setHint("请输入验证码");
                            } else {
                                et_register_code.setHint("请输入验证码");
                            }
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
     * Receives the result of the WeChat authorization started in onClick; only onComplete acts,
     * and only when the returned map has a "uid".
     */
    private UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            if (map != null && map.containsKey("uid")) {
                // WeChat login posts type 3 with the uid as wxid and no phone number; a code of 1
                // is handled exactly like login().
                OkHttpUtils.post().url("https://api.example:807/api/home/Public/login")
                        .addParams("type", "3")
                        .addParams("wxid", map.get("uid"))
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int i) {
                                showShortToast(Error.code(getLocalClassName(),e));
                            }

                            @Override
                            public void onResponse(String response, int i) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.optInt("code")==1){

                                        Sp.put("token",new Gson().fromJson(response, LoginBean.class).getData().getToken());

                                        JSONObject user = new JSONObject(response).optJSONObject("data").getJSONObject("user");

                                        JSONArray names = user.names();
                                        for (int i1 = 0; i1 < names.length(); i1++) {
                                            String key = names.optString(i1);
                                            String value = user.optString(key);
                                            Sp.put(key,value);
                                        }

                                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);

                                    }else if(jsonObject.optInt("code")==-1&&jsonObject.optString("msg").equals("此微信登录未验证手机!")){
                                        Intent intent = new Intent(LoginActivity.this, WxLoginActivity.class);
                                        intent.putExtra("uid",map.get("uid"));
                                        startActivity(intent);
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
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };

    /**
     * Submit picks the login type from the password field's hint: the password prompt means type
     * 1, and any other hint, such as the one getCode sets, means type 2.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_submit:
                login(et_login_pass.getHint().equals("请输入密码")? 1:2);
                break;
            case R.id.btn_wx_login:
                // Starts WeChat authorization; the outcome arrives in authListener.
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.btn_register://注册
                register();
                break;
            case R.id.btn_login_send:
                getCode(et_login_mobile.getText().toString(),2);
                break;
            case R.id.btn_register_send:
                getCode(et_register_mobile.getText().toString(),1);
                break;
        }
    }

    /**
     * Forwards activity results to UMShareAPI, which the WeChat authorization flow relies on to
     * deliver its result to authListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the countdown from updating buttons after the activity is gone; the
        // null check covers the case where no code was ever requested.
        if (downTimer != null) downTimer.cancel();
    }
}
