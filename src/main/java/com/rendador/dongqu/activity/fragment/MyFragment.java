/*
 * Builds the profile page, choosing the logged-in or logged-out header layout when the view is
 * created, based on whether Sp holds a "token" string. Every click is routed to onClick, which
 * asks a logged-out user to log in through a Dialog.Query and otherwise opens the activity that
 * matches the tapped view's id. loading() fills the header from stored user values. It runs after
 * view creation and again on every onStart, so values saved while another screen was showing
 * appear on return. The header layout itself is chosen only in onCreateView and is not
 * re-evaluated in onStart.
 */
package com.rendador.dongqu.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendador.dongqu.Avatar;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.base.BaseFragment;
import com.rendador.dongqu.activity.login.LoginActivity;
import com.rendador.dongqu.activity.my.AddressActivity;
import com.rendador.dongqu.activity.my.DistributionActivity;
import com.rendador.dongqu.activity.my.MyCollectActivity;
import com.rendador.dongqu.activity.my.MyOrderActivity;
import com.rendador.dongqu.activity.my.MyQrCodeActivity;
import com.rendador.dongqu.activity.my.MyWalletActivity;
import com.rendador.dongqu.activity.my.ServiceActivity;
import com.rendador.dongqu.activity.my.SettingActivity;
import com.rendador.dongqu.activity.my.VouchersActivity;
import com.rendador.dongqu.dialog.Dialog;

public class MyFragment extends BaseFragment {

    /**
     * Holds exactly one of the two header layouts, added in onCreateView.
     */
    private FrameLayout frameLayout;
    private ImageView iv_head_portrait;
    /**
     * iv_vip, tv_name and tv_code are assigned only in the logged-in branch and stay null
     * otherwise.
     */
    private ImageView iv_vip;
    private TextView tv_name;
    private TextView tv_code;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        frameLayout = view.findViewById(R.id.frame_layout);
        // A null token is the sole test for being logged out, both here and in onClick and
        // loading().
        if (Sp.getString("token") == null) {  //没登录
            // The header is added to the hierarchy before the findViewById calls below, so
            // view.findViewById can reach its children.
            frameLayout.addView(LayoutInflater.from(getActivity()).inflate(R.layout.my_layout_not_login, null));
            iv_head_portrait = view.findViewById(R.id.iv_head_portrait);
            // The avatar gets a click listener only in the logged-out layout.
            iv_head_portrait.setOnClickListener(this);
        } else {  //登录
            frameLayout.addView(LayoutInflater.from(getActivity()).inflate(R.layout.my_layout_has_login, null));
            iv_vip = view.findViewById(R.id.iv_vip);
            iv_head_portrait = view.findViewById(R.id.iv_head_portrait);
            tv_name = view.findViewById(R.id.tv_name);
            tv_code = view.findViewById(R.id.tv_code);
        }
        // All nine buttons share this fragment as their listener; onClick tells them apart by view
        // id.
        view.findViewById(R.id.btn_setting).setOnClickListener(this);
        view.findViewById(R.id.btn_action_1).setOnClickListener(this);
        view.findViewById(R.id.btn_action_2).setOnClickListener(this);
        view.findViewById(R.id.btn_action_3).setOnClickListener(this);
        view.findViewById(R.id.btn_action_4).setOnClickListener(this);
        view.findViewById(R.id.btn_action_5).setOnClickListener(this);
        view.findViewById(R.id.btn_action_6).setOnClickListener(this);
        view.findViewById(R.id.btn_action_7).setOnClickListener(this);
        view.findViewById(R.id.btn_action_8).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loading();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The token is checked again at click time, so a user who logged out after the layout was
        // chosen still gets the login prompt.
        if (Sp.getString("token") == null) {
            final Dialog.Query query = new Dialog.Query(getActivity());
            query.create();
            query.tv_title.setText("您还未登录");
            query.tv_content.setText("是否现在前往登录页面");
            query.btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is cancelled before the login screen starts, so it is gone when
                    // the user comes back.
                    query.cancel();
                    Intent intent = new Intent(v.getContext(), LoginActivity.class);
                    startActivity(intent);
                }
            });
            query.show();
        } else {
            switch (v.getId()) {
                case R.id.btn_setting: //setting
                    startActivity(new Intent(getActivity(), SettingActivity.class));
                    break;
                // The avatar listener exists only when the page was built logged out, so this case
                // runs only if a token was stored after view creation.
                case R.id.iv_head_portrait: //头像
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    break;
                case R.id.btn_action_1: //我的订单
                    startActivity(new Intent(getActivity(), MyOrderActivity.class));
                    break;
                case R.id.btn_action_2: //我的钱包
                    startActivity(new Intent(getActivity(), MyWalletActivity.class));
                    break;
                case R.id.btn_action_3: //代金券
                    startActivity(new Intent(getActivity(), VouchersActivity.class));
                    break;
                case R.id.btn_action_4: //分销
                    startActivity(new Intent(getActivity(), DistributionActivity.class));
                    break;
                case R.id.btn_action_5: //我的二维码
                    startActivity(new Intent(getActivity(), MyQrCodeActivity.class));
                    break;
                case R.id.btn_action_6: //我的收藏
                    startActivity(new Intent(getActivity(), MyCollectActivity.class));
                    break;
                case R.id.btn_action_7: //收货地址
                    startActivity(new Intent(getActivity(), AddressActivity.class));
                    break;
                case R.id.btn_action_8: //客服服务
                    startActivity(new Intent(getActivity(), ServiceActivity.class));
                    break;
            }
        }
    }

    private void loading() {
        // This guard is what keeps the null logged-out-only views from being touched.
        if (Sp.getString("token") != null) {
            Avatar.setBitmap(iv_head_portrait);
            tv_name.setText(Sp.getString("user_nickname"));
            tv_code.setText(Sp.getString("user_activation_key"));
            // While a token is stored, "grade" must hold an integer string, or parseInt throws.
            // For example, "2" selects the yellow icon, and "1" or any other number selects the
            // normal one.
            iv_vip.setBackgroundResource(Integer.parseInt(Sp.getString("grade")) == 2 ? R.mipmap.ic_vip_yellow : R.mipmap.ic_vip_normal);
        }
    }

    /**
     * On first display, onStart follows onViewCreated, so loading() runs twice. Afterwards, only
     * onStart refreshes the header.
     */
    @Override
    public void onStart() {
        super.onStart();
        loading();
    }

}
