/*
 * Hosts five fragments behind a bottom bar and switches between them by hiding the current one and
 * showing the chosen one in a single transaction. The chosen tab's label and icon are marked
 * selected, and index remembers the current tab so the next switch can deselect and hide it. The
 * start tab comes from the "page" extra of the launching intent, or of a later intent delivered to
 * this instance, defaulting to 0. The cart tab needs a stored token; without one a dialog offers
 * LoginActivity instead.
 */
package com.rendador.dongqu.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendador.dongqu.R;
import com.rendador.dongqu.Sp;
import com.rendador.dongqu.activity.base.BaseActivity;
import com.rendador.dongqu.activity.fragment.ExploreFragment;
import com.rendador.dongqu.activity.fragment.HomeFragment;
import com.rendador.dongqu.activity.fragment.MarketFragment;
import com.rendador.dongqu.activity.fragment.MyFragment;
import com.rendador.dongqu.activity.fragment.ShoppingCartFragment;
import com.rendador.dongqu.activity.login.LoginActivity;
import com.rendador.dongqu.dialog.Dialog;

public class MainActivity extends BaseActivity {

    /**
     * Current tab, 0 to 4, in the same order as fragments, textViews and imageViews.
     */
    private int index = 0;
    private Fragment fragments[];
    public static boolean isRefresh = false;
    private TextView textViews[];
    private ImageView imageViews[];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_home).setOnClickListener(this);
        findViewById(R.id.btn_market).setOnClickListener(this);
        findViewById(R.id.btn_distribution).setOnClickListener(this);
        findViewById(R.id.btn_shopping_cart).setOnClickListener(this);
        findViewById(R.id.btn_my).setOnClickListener(this);
        // All three arrays share the order home, market, distribution, cart, my, and setTag
        // indexes them with one value, so a page extra must be 0 to 4.
        fragments = new Fragment[]{new HomeFragment(),new MarketFragment(),new ExploreFragment(),new ShoppingCartFragment(),new MyFragment()};
        textViews = new TextView[]{findViewById(R.id.tv_home),findViewById(R.id.tv_market),findViewById(R.id.tv_distribution),findViewById(R.id.tv_shopping_cart),findViewById(R.id.tv_my)};
        imageViews = new ImageView[]{findViewById(R.id.iv_home),findViewById(R.id.iv_market),findViewById(R.id.iv_distribution),findViewById(R.id.iv_shopping_cart),findViewById(R.id.iv_my)};
        if(getIntent().hasExtra("page")){
            setTag(getIntent().getIntExtra("page", 0));
        }else
            setTag(0);
    }

    /**
     * Does not call super, so no instance state is saved and onCreate builds fresh fragments each
     * time.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_home:
                setTag(0);
                break;
            case R.id.btn_market:
                setTag(1);
                break;
            case R.id.btn_distribution:
                setTag(2);
                break;
            case R.id.btn_shopping_cart:
                // A null token means not logged in; the tab does not change and only the dialog is
                // shown.
                if(Sp.getString("token")==null){
                    Dialog.Query query = new Dialog.Query(this);
                    query.create();
                    query.tv_title.setText("您还未登录");
                    query.tv_content.setText("是否现在前往登录页面");
                    query.btn_confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Dismisses the dialog before opening LoginActivity; the current tab
                            // stays as it was.
                            query.cancel();
                            Intent intent = new Intent(v.getContext(),LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                    query.show();
                }else {
                    setTag(3);
                }
                break;
            case R.id.btn_my:
                setTag(4);
                break;
        }
    }

    /**
     * Marks the new tab selected first; if it differs from index, the old tab is deselected and
     * its fragment hidden. E.g. going from 0 to 3 hides the home fragment, adds the cart fragment
     * on its first visit and shows it. Choosing the current tab again just shows it.
     */
    private void setTag(int index) {
        textViews[index].setSelected(true);
        imageViews[index].setSelected(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(this.index!=index){
            textViews[this.index].setSelected(false);
            imageViews[this.index].setSelected(false);
            transaction.hide(fragments[this.index]);
        }
        // Each fragment is added once and afterwards only hidden and shown, so it keeps its views
        // between switches.
        if(!fragments[index].isAdded()){
            transaction.add(R.id.main_frame,fragments[index]);
        }
        // Tabs 0 to 3 ask for the light status bar with dark icons; tab 4 sets LAYOUT_STABLE
        // alone, which clears that flag. Both are applied only on API 23 and up, where the light
        // flag exists.
        switch (index) {
            case 0:
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                transaction.show(fragments[index]);
                break;
            case 1:
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                transaction.show(fragments[index]);
                break;
            case 2:
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                transaction.show(fragments[index]);
                break;
            case 3:
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                transaction.show(fragments[index]);
                break;
            case 4:
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                transaction.show(fragments[index]);
                break;
        }
        transaction.commit();
        // Updated after commit so the next call knows which tab to deselect and hide.
        this.index = index;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Switches only when the new intent carries page; otherwise the current tab stays.
        if(intent.hasExtra("page")) {
            setTag(intent.getIntExtra("page", 0));
        }
    }
}
