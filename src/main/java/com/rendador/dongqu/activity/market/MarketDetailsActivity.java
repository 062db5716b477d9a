/*
 * Shows one product's details and lets a signed-in user add it to the cart, buy it or save it.
 * onCreate fetches the goods by the "id" extra. When the response has code 1, it is kept in bean,
 * the name, price and cover are shown, and only then are the three action buttons wired. A tap on
 * an action checks for a stored token: with none, it offers the login screen, and otherwise it
 * opens an option sheet built from the goods' aroma list. Submitting the sheet either posts to the
 * server (cart, collection) or starts ConfirmOrderActivity with the chosen goods, style and count.
 */
package com.rendador.dongqu.activity.market;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.rendador.dongqu.Error;
import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.MainActivity;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.rendador.dongqu.activity.login.LoginActivity;
import com.rendador.dongqu.activity.market.bean.MarketDetailsBean;
import com.rendador.dongqu.activity.market.dialog.Dialog;
import com.rendador.dongqu.activity.shopping_cart.ConfirmOrderActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 商品详情
 */
public class MarketDetailsActivity extends BaseActivity {
    private ImageView iv_image;
    private TextView tv_name;
    private TextView tv_money;
    /**
     * Set only by a successful load. option reads its aroma list, which is why the action buttons
     * get listeners only after that point.
     */
    private MarketDetailsBean bean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_details);
        // Back is wired at once, while the action buttons wait for the goods to load.
        findViewById(R.id.btn_back).setOnClickListener(this);
        // The home banner sends only the id.
        setTitle(getIntent().hasExtra("title") ? getIntent().getStringExtra("title") : "商品详情");
        iv_image = findViewById(R.id.iv_image);
        tv_name = findViewById(R.id.tv_name);
        tv_money = findViewById(R.id.tv_money);
        // The request runs asynchronously, so the views stay empty until it answers.
        loading();
    }

    @Override
    public void onClick(View v) {
        // BaseActivity sees the click first, and then this switch handles the three action
        // buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_add_cart:
            case R.id.btn_buy:
            case R.id.btn_collect:
                // A null token means the user is not signed in. The dialog offers the login screen
                // and the action is dropped, so the user must tap again after signing in.
                if (Sp.getString("token") == null) {
                    final com.rendador.dongqu.dialog.Dialog.Query query = new com.rendador.dongqu.dialog.Dialog.Query(this);
                    query.create();
                    query.tv_title.setText("您还未登录");
                    query.tv_content.setText("是否现在前往登录页面");
                    query.btn_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            query.cancel();
                            startActivity(new Intent(v.getContext(), LoginActivity.class));
                        }
                    });
                    query.show();
                } else {
                    // The tapped button's own label becomes the sheet's submit text, so the
                    // confirm button repeats the action the user chose.
                    option(v.getId(), ((TextView) v).getText().toString());
                }
                break;
        }
    }

    /**
     * Opens the option sheet; its submit button does the action of the button that opened it.
     */
    private void option(final int action, String text) {
        // This Dialog is the one in the market.dialog package, not the com.rendador.dongqu.dialog
        // one used for the login prompt.
        final Dialog.Option option = new Dialog.Option(this, bean.getData().getAroma());
        option.create();
        option.btn_submit.setText(text);
        option.btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is closed first, and its getters are still read after cancel.
                option.cancel();
                switch (action) {
                    case R.id.btn_add_cart:
                        send("ShoppingCartAdd", option.getGoods_id(), option.getStyle_id(), option.getCount());
                        break;
                    case R.id.btn_buy:
                        // Buying makes no server call here. ConfirmOrderActivity gets num,
                        // style_id and goods_id as extras instead.
                        Intent intent = new Intent(MarketDetailsActivity.this, ConfirmOrderActivity.class);
                        intent.putExtra("num", option.getCount());
                        intent.putExtra("style_id", option.getStyle_id());
                        intent.putExtra("goods_id", option.getGoods_id());
                        startActivity(intent);
                        break;
                    case R.id.btn_collect:
                        send("collection", option.getGoods_id(), option.getStyle_id(), option.getCount());
                        break;
                }
            }
        });
        option.show();
    }

    private void loading() {
        // A missing "id" extra is sent as "-1".
        OkHttpUtils.post().url("https://shop-api.example:807/api/home/Goods/goods_details")
                .addParams("id", String.valueOf(getIntent().getIntExtra("id", -1)))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network failures show a toast built by Error.code from this class's name and the
                // exception.
                showShortToast(Error.code(getLocalClassName(), e));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    MarketDetailsBean bean = new Gson().fromJson(response, MarketDetailsBean.class);
                    // Only a code of 1 counts as success. Any other code shows the server's msg.
                    if (bean.getCode() == 1) {
                        MarketDetailsActivity.this.bean = bean;
                        tv_name.setText(bean.getData().getGoods_name());
                        tv_money.setText("¥" + bean.getData().getPresent_price());
                        Glide.with(MarketDetailsActivity.this).load(bean.getData().getCover()).into(iv_image);
                        // The actions need the goods' options, so they work only once these are here.
                        findViewById(R.id.btn_add_cart).setOnClickListener(MarketDetailsActivity.this);
                        findViewById(R.id.btn_buy).setOnClickListener(MarketDetailsActivity.this);
                        findViewById(R.id.btn_collect).setOnClickListener(MarketDetailsActivity.this);
                    } else {
                        showShortToast(bean.getMsg());
                    }
                } catch (Exception e) {
                    showShortToast(Error.code(getLocalClassName(), e));
                }
            }
        });
    }

    /**
     * Adds the chosen style to the cart (ShoppingCartAdd) or saves it as a favourite (collection).
     */
    private void send(final String path, int goods_id, int style_id, int num) {
        // path picks the endpoint under the same goods API as the details request: ShoppingCartAdd
        // or collection.
        OkHttpUtils.post().url("https://shop-api.example:807/api/home/Goods/" + path)
                .addHeader("xx-token", Sp.getString("token"))
                .addParams("goods_id", String.valueOf(goods_id))
                .addParams("style_id", String.valueOf(style_id))
                .addParams("num", String.valueOf(num))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showShortToast(Error.code(getLocalClassName(), e));
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject object = new JSONObject(response);
                    // Only a successful cart add flags a refresh. Saving a favourite leaves the
                    // cart tab alone.
                    if (object.optInt("code") == 1 && path.equals("ShoppingCartAdd")) {
                        // The cart tab reloads the next time it is shown.
                        MainActivity.isRefresh = true;
                    }
                    // The server's msg is shown whether or not the call succeeded.
                    showShortToast(object.optString("msg"));
                } catch (Exception e) {
                    showShortToast(Error.code(getLocalClassName(), e));
                }
            }
        });
    }
}
